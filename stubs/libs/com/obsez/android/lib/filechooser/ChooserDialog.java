// Stand-in for the file chooser dialog (com.obsez.android.lib.filechooser), which no registry serves:
// a list dialog of the folder's files and subfolders (".." goes up); tapping a file chooses it.
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChooserDialog {
    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private final Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private List<String> suffixes = Collections.emptyList();
    private File dir;
    private int titleRes;
    private int okRes;
    private int cancelRes;
    private Result listener;
    private AlertDialog dialog;

    public ChooserDialog(Context context) {
        this.context = context;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.suffixes = Arrays.asList(suffixes);
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        dir = startFile.isEmpty() ? Environment.getExternalStorageDirectory() : new File(startFile);
        return this;
    }

    public ChooserDialog withResources(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withChosenListener(Result listener) {
        this.listener = listener;
        return this;
    }

    public ChooserDialog build() {
        List<File> files = new ArrayList<>();
        File[] all = dir.listFiles();
        if (all != null) {
            for (File f : all) {
                if ((allowHidden || !f.isHidden()) && (f.isDirectory() || !dirOnly && accepts(f.getName()))) files.add(f);
            }
        }
        Collections.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        File parent = dir.getParentFile();
        if (parent != null) files.add(0, parent);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            File f = files.get(i);
            names[i] = parent != null && i == 0 ? ".." : f.isDirectory() ? f.getName() + "/" : f.getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setItems(names, (d, i) -> {
                    File f = files.get(i);
                    if (f.isDirectory()) {
                        dir = f;
                        build().show();
                    } else {
                        listener.onChoosePath(f.getAbsolutePath(), f);
                    }
                })
                .setNegativeButton(cancelRes, null);
        if (dirOnly) builder.setPositiveButton(okRes, (d, i) -> listener.onChoosePath(dir.getAbsolutePath(), dir));
        dialog = builder.create();
        return this;
    }

    private boolean accepts(String name) {
        int dot = name.lastIndexOf('.');
        return suffixes.isEmpty() || suffixes.contains(dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public ChooserDialog show() {
        dialog.show();
        return this;
    }
}
