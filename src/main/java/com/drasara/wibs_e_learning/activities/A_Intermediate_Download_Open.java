/*
 * Downloads one file named by the launching intent to local storage, then opens it. checkIntent
 * reads the "url_pass" and "flag_downloader" extras and works out a server URL and a local path.
 * initiateThread then starts an Ion request on a new thread that writes to that path and shows
 * progress in the text view and bar. On success it hands the file to A__Functions.openLocalFile
 * and closes the activity. onDestroy cancels the Future kept in futureIon_file.
 */
package com.drasara.wibs_e_learning.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.drasara.wibs_e_learning.A__Functions;
import com.drasara.wibs_e_learning.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Future;

public class A_Intermediate_Download_Open extends AppCompatActivity {

    /**
     * msg holds the status text; it starts empty, so the final log in the callback prints an empty
     * string after a successful download.
     */
    String url_pass,msg="";
    int  flag_downloader;
    String url_server,url_local;

    /**
     * Future of the running Ion write; assigned on the worker thread in initiateThread and read in
     * onDestroy, so it can still be null there.
     */
    Future<File> futureIon_file;
    Context context=this;
    private static final String TAG = A_Intermediate_Download_Open.class.getSimpleName();
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, passed to Ion's setTimeout.
     */
    private static final int ION_TIMEOUT = 2 * 60 * 60 * 1000;//2 hours

    @BindView(R.id.TVupload)
    TextView TVupload;
    @BindView(R.id.PBupload)
    ProgressBar PBupload;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_open);
        ButterKnife.bind(this);
        getSupportActionBar().setTitle("Downloading File");
        checkIntent();
    }

    private void checkIntent()
    {
        // Without extras nothing is downloaded and the screen only shows its layout.
        if(getIntent()!=null && getIntent().getExtras()!=null)
        {
            Intent intent=getIntent();
            url_pass=intent.getStringExtra("url_pass");
            // -1 is the fallback when the extra is absent, and the check below then skips any
            // download.
            flag_downloader=intent.getIntExtra("flag_downloader",-1);

            if(flag_downloader!=-1)
            {
                switch (flag_downloader)
                {
                    case 1://assignment
                        url_server= A__Functions.get_urlImage(url_pass);
                        // The text after the last "/" becomes the local file name, e.g.
                        // "a/b/sheet.pdf" gives "sheet.pdf"; with no "/" lastIndexOf returns -1,
                        // so +1 gives 0 and the whole string is used.
                        url_local= A__Functions.getFilename_Download("Assignments",url_pass.substring(url_pass.lastIndexOf("/")+1));
                        break;
                    case 2://exam
                        url_server= A__Functions.get_urlImage(url_pass);
                        url_local= A__Functions.getFilename_Download("Exams",url_pass.substring(url_pass.lastIndexOf("/")+1));
                        break;
                    case 3://document
                        // Documents use the passed value directly as the server URL, without
                        // get_urlImage.
                        url_server= url_pass;
                        String document_name=url_pass.substring(url_pass.lastIndexOf("/")+1);
                        url_local= A__Functions.getFilename_Download("Documents",document_name);
                        break;
                }
                System.out.println("server- "+url_server);
                System.out.println("local- "+url_local);
                initiateThread();
            }
        }
    }

    private void initiateThread()
    {
        // The new thread only builds and starts the request; the lambda stores the returned Future
        // in the shared field.
        new Thread(() -> futureIon_file = Ion.with(A_Intermediate_Download_Open.this)
                .load(url_server)
                .setTimeout(ION_TIMEOUT)
                .progressHandler((downloaded, total) -> {
                    //progress bar
                    int percentage=(int)((float) downloaded / (float) total * 100f);
                    //Download Size
                    BigDecimal downloaded_size=new BigDecimal(downloaded);
                    // Percentage is a float ratio times 100 cast to int, e.g. 5242880 of 10485760
                    // bytes gives 50.
                    BigDecimal total_size=new BigDecimal(total);
                    // 1048576 is 2^20 bytes per MB, so the quotient always terminates and
                    // BigDecimal.divide without a MathContext does not throw ArithmeticException.
                    downloaded_size=downloaded_size.divide(new BigDecimal("1048576"));
                    total_size=total_size.divide(new BigDecimal("1048576"));

                    // Truncates to two decimals, e.g. 1.999 becomes 1.99; for the example above
                    // decimal_format receives 5.00 and 10.00.
                    downloaded_size=downloaded_size.setScale(2, RoundingMode.DOWN);
                    total_size=total_size.setScale(2, RoundingMode.DOWN);
                    String text= A__Functions.decimal_format(downloaded_size)+"MB/"+ A__Functions.decimal_format(total_size)+"MB ["+percentage+"%]";

                    String str = "Downloading File.. "+text+" %";
                    TVupload.setText(str);
                    PBupload.setProgress(percentage);
                    Log.d("Progress",text);

                })
                .write(new File(url_local))
                .setCallback((e, file) -> {

                    // On failure, delete whatever the write left at the returned file, if anything
                    // exists there.
                    if(e!=null)
                    {
                        if(file!=null && file.exists())
                        {
                            boolean del=file.delete();
                            Log.d(TAG, "exist true & Deleted  "+del);
                        }
                        // The exception message is only logged; the user sees the fixed "Download
                        // failed".
                        msg=e.getMessage();
                        Log.d(TAG, "MSG  "+msg);
                        msg="Download failed";
                        TVupload.setText(msg);
                    }
                    else
                    {
                        A__Functions.openLocalFile(context,file);
                        // finish runs after handing the file off, so going back skips this screen.
                        finish();
                    }
                    Log.d(TAG, "MSG  "+msg);
                })).start();
    }

    @Override
    public void onDestroy()
    {
        Log.d("Destroyed","onDestroy");
        try {
            // futureIon_file is null if the worker thread has not assigned it yet or no download
            // started; the empty catch absorbs that NullPointerException and anything cancel
            // throws.
            futureIon_file.cancel(true);
        }
        catch (Exception e){}
        super.onDestroy();
    }

}
