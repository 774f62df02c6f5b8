package app.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;

public class SupportInfoFragment extends Fragment {

    private WebView webView;
    private int mode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mode = o().getInt("mode");
        View rootView = inflater.inflate(
                LayoutIds.layoutSupportInfo, null);
        webView = (WebView)rootView.findViewById(ViewIds.viewSupportWeb);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        String version ="";
        try{
            version = j().getPackageManager().getPackageInfo(j().getPackageName(), 0).versionName;
        }catch (Exception e){
            Log.e("CustomExceptionHandler", "Error", e);
        }
        finally{
            if(mode == 2){

                String text = M().getString(TextIds.textSupportIntro)
                        + "<br>" + "<a href=\"mailto:" + M().getString(TextIds.textEmail)
                        + "?&subject=" + M().getString(TextIds.textSubjectPrefix)
                        + ": " + T(TextIds.textSupportSubject) + "?&body=model:%20" + Build.MODEL + "," +
                        "%0Awersja systemu:" +  Build.VERSION.RELEASE +","+
                        "%0Awersja aplikacji:" + version + " \" >" + M().getString(TextIds.textSupportLink) + "</a><br> " + M().getString(TextIds.textSupportNote)+
                        "<br>"+ M().getString(TextIds.textWebsiteIntro)+"<br>"+
                        "<a href=\"" + M().getString(TextIds.textWebsite) + "\">" + M().getString(TextIds.textWebsite)+ "</a>";
                webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            }
        }

        return rootView;
    }


}
