/*
 * Builds a horizontal row with an icon on the left and a text label on the right, used to show one
 * file entry.
 */
package app.files;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FileRowView extends LinearLayout {

    private TextView label;
    private ImageView icon;

    public FileRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        icon = new ImageView(context);
        label = new TextView(context);

        // Zero width with weights 1 and 3 splits the row's width 1:3, so the icon gets a quarter
        // and the label three quarters; the hidden icon frees its share for the label.
        LayoutParams layParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        layParam.weight = 1f;
        addView(icon, layParam);
        layParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3);
        addView(label, layParam);
    }

    public CharSequence getText()
    {
        return label.getText();
    }

    public void setImageResource(int id)
    {
        // -1 hides the icon instead of setting an image; any other id shows it again.
        if(id == -1)
        {
            icon.setVisibility(GONE);
            return;
        }

        icon.setVisibility(VISIBLE);
        icon.setImageResource(id);
    }

    public void setText(String text) { label.setText(text);}
}
