/*
 * Shows support text in a WebView. When the "mode" argument is 2 it loads HTML with a mailto link
 * prefilled with the device model, OS release and app version, followed by a website link; any
 * other mode leaves the WebView empty. The fragment must be given an arguments Bundle, because
 * onCreateView reads it without a check.
 */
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

        // Without a Bundle, getArguments() is null and this throws; a Bundle lacking "mode" gives
        // 0, so nothing is loaded.
        mode = getArguments().getInt("mode");
        View rootView = inflater.inflate(
                LayoutIds.layoutSupportInfo, null);
        webView = (WebView)rootView.findViewById(ViewIds.viewSupportWeb);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Stays empty if the lookup throws; the page is still built in finally with a blank
        // version field.
        String version ="";
        try{
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }catch (Exception e){
            Log.e("CustomExceptionHandler", "Error", e);
        }
        finally{
            if(mode == 2){

                String text = getResources().getString(TextIds.textSupportIntro)
                        + "<br>" + "<a href=\"mailto:" + getResources().getString(TextIds.textEmail)
                        + "?&subject=" + getResources().getString(TextIds.textSubjectPrefix)
                        + ": " + getString(TextIds.textSupportSubject) + "?&body=model:%20" + Build.MODEL + "," +
                        "%0Awersja systemu:" +  Build.VERSION.RELEASE +","+
                        "%0Awersja aplikacji:" + version + " \" >" + getResources().getString(TextIds.textSupportLink) + "</a><br> " + getResources().getString(TextIds.textSupportNote)+
                        "<br>"+ getResources().getString(TextIds.textWebsiteIntro)+"<br>"+
                        "<a href=\"" + getResources().getString(TextIds.textWebsite) + "\">" + getResources().getString(TextIds.textWebsite)+ "</a>";
                // The encoding passed here matches the default set above, so the text from
                // resources is read as UTF-8.
                webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
            }
        }

        return rootView;
    }


}
