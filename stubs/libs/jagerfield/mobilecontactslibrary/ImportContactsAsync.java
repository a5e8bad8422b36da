// Stand-in for Mobile Contacts Library's importer (jagerfield.mobilecontactslibrary), which no registry serves:
// reads the phone's contacts from ContactsContract and hands them to the callback on the main thread.
package jagerfield.mobilecontactslibrary;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jagerfield.mobilecontactslibrary.Contact.Contact;
import jagerfield.mobilecontactslibrary.ElementContainers.NumberContainer;

public class ImportContactsAsync extends AsyncTask<Void, Void, ArrayList<Contact>> {
    public interface ICallback {
        void mobileContacts(ArrayList<Contact> contactList);
    }

    private final ContentResolver resolver;
    private final ICallback callback;

    public ImportContactsAsync(Activity activity, ICallback callback) {
        resolver = activity.getContentResolver();
        this.callback = callback;
    }

    @Override
    protected ArrayList<Contact> doInBackground(Void... voids) {
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        try (Cursor c = resolver.query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Phone.NUMBER, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME},
                Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE},
                Data.DISPLAY_NAME + " ASC")) {
            while (c != null && c.moveToNext()) {
                Contact contact = contacts.get(c.getLong(0));
                if (contact == null) {
                    contact = new Contact(c.getString(1));
                    contacts.put(c.getLong(0), contact);
                }
                if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(2))) contact.getNumbers().add(new NumberContainer(c.getString(3)));
                else contact.setName(c.getString(4), c.getString(5));
            }
        }
        return new ArrayList<>(contacts.values());
    }

    @Override
    protected void onPostExecute(ArrayList<Contact> contactList) {
        callback.mobileContacts(contactList);
    }
}
