/*
 * Connects the five view fields of a chat-user row holder to the views with matching ids inside a
 * row view, and clears them again on unbind. The constructor fills the holder fields. After that,
 * unbind may be called once; a second call throws because the stored target is already null.
 */
package com.drasara.wibs_e_learning.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasara.wibs_e_learning.R;

public class Adapter_Chat_User$ViewHolder_ViewBinding implements Unbinder {
  private Adapter_Chat_User.ViewHolder target;

  public Adapter_Chat_User$ViewHolder_ViewBinding(Adapter_Chat_User.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or the view has another type, so the
    // layout must contain all five ids.
    target.IVimage = Utils.findRequiredViewAsType(source, R.id.IVimage, "field 'IVimage'", ImageView.class);
    target.TVname = Utils.findRequiredViewAsType(source, R.id.TVname, "field 'TVname'", TextView.class);
    target.TVmessage = Utils.findRequiredViewAsType(source, R.id.TVmessage, "field 'TVmessage'", TextView.class);
    target.RLchanger = Utils.findRequiredViewAsType(source, R.id.RLchanger, "field 'RLchanger'", LinearLayout.class);
    target.TVcount = Utils.findRequiredViewAsType(source, R.id.TVcount, "field 'TVcount'", TextView.class);
  }

  @Override
  public void unbind() {
    Adapter_Chat_User.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before the fields are cleared is what makes a repeated call fail at
    // the check above.
    this.target = null;

    target.IVimage = null;
    target.TVname = null;
    target.TVmessage = null;
    target.RLchanger = null;
    target.TVcount = null;
  }
}
