/*
 * Shows a promotional panel whose message holds a mailto link prefilled with the device model, OS
 * release and app version, and whose close image reports taps to the hosting activity. onAttach
 * casts the activity to OnPromoClickListener, so that cast must succeed before any click can
 * arrive. onCreateView then inflates the layout, wires the close image and builds the link text.
 */
package app.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;

public class PromoFragment extends Fragment implements View.OnClickListener {

    private OnPromoClickListener listener;
    private TextView title;
    private TextView message;
    private ImageView close;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast is rethrown with the activity's name, so a host that lacks the
            // callback fails at attach time rather than on the first click.
            listener = (OnPromoClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPromoButtonClickedListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close image registers this fragment as its listener, so it alone triggers
        // onPromoClicked.
        listener.onPromoClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                LayoutIds.layoutPromo, container, false);

        title = (TextView) rootView.findViewById(ViewIds.viewPromoTitle);
        message = (TextView) rootView.findViewById(ViewIds.viewPromoMessage);
        close = (ImageView) rootView.findViewById(ViewIds.viewPromoClose);

        close.setOnClickListener(this);
        title.setMovementMethod(LinkMovementMethod.getInstance());

        // Stays empty if the package lookup throws, so the mail body then has a blank app-version
        // field but the link is still built.
        String version ="";
        try{
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        }catch (Exception e){
            Log.e("CustomExceptionHandler", "Error", e);
        }
        finally{

            // Runs in finally so the message appears even when the version lookup fails; %20 and
            // %0A put a space and line breaks into the mail body, and Html.fromHtml turns the
            // anchor into a link span.
            message.setText(Html.fromHtml(
                    getResources().getString(TextIds.textPromoIntro)
                    + "<a href=\"mailto:" + getResources().getString(TextIds.textEmail)
                            + "?&subject=" + getResources().getString(TextIds.textSubjectPrefix)
                            + ": " + getString(TextIds.textPromoSubject) + "?&body=model:%20" + Build.MODEL + "," +
                            "%0Awersja systemu:" +  Build.VERSION.RELEASE +","+
                            "%0Awersja aplikacji:"+version+" \" >" + getResources().getString(TextIds.textEmail) + "</a>"));

            // Without LinkMovementMethod the span would be drawn but taps on it would not follow
            // the link.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }






        return rootView;
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    public interface OnPromoClickListener {
        public void onPromoClicked();
    }
}
