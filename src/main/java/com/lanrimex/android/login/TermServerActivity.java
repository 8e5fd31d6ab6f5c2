/*
 * Shows the terms of service with a toolbar. Once the text view has been laid out, the text is
 * re-wrapped by hand to the view's width. Text is set in two passes: first as stored, then
 * replaced by the formatted version from a one-shot global layout listener. The saved language
 * setting decides whether the locale is applied on create and whether a configuration change
 * restarts the activity.
 */
package com.lanrimex.android.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrimex.android.R;
import com.lanrimex.android.util.LanguageManager;
import com.lanrimex.android.widget.GothamTextView;

public class TermServerActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private GothamTextView titleView;
    private TextView contentView;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_term_server);

        // The locale is applied only when the saved language value is zero or greater.
        if(LanguageManager.getSavedLanguage(this) >= 0){
            LanguageManager.applyLocale(this);
        }

        initContent();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfiguration){
        super.onConfigurationChanged(newConfiguration);

        // When the saved value is zero or less, the activity restarts with its original intent so
        // the text reloads under the new configuration.
        if(LanguageManager.getSavedLanguage(this) <= 0){
            final Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    public void initToolbar(){
        View titleLayout = findViewById(R.id.layout_title);
        toolbar = (Toolbar)titleLayout.findViewById(R.id.toolbar);
        titleView = (GothamTextView)titleLayout.findViewById(R.id.tv_toolbar_title);

        if(toolbar != null){
            setSupportActionBar(toolbar);
            setTitle("");
            toolbar.setNavigationOnClickListener(new TermsBackClickListener(this));
        }

        titleView.setText(R.string.terms_of_services_title);

        toolbar.setNavigationIcon(R.mipmap.icon_nav_arrowleft);
    }


    class TermTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so setText's new layout pass does not format the
            // text again.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            String text = formatText();
            // An empty result leaves the unformatted text in place.
            if(!TextUtils.isEmpty(text)){
                contentView.setText(text);
            }
        }
    }

    private void initContent(){
        initToolbar();

        findViewById(R.id.content_layout).setVisibility(View.GONE);
        findViewById(R.id.content_scroll).setVisibility(View.VISIBLE);
        contentView = (TextView)findViewById(R.id.tv_about_more);
        content = getString(R.string.terms_of_service_text);

        contentView.setText(content);

        // Re-wrap the text once the view has been measured
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new TermTextLayoutListener());
    }

    // Breaks lines wider than the view by hand; bullet lines continue with an indent
    private String formatText(){
        String[] lines = content.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        TextPaint textPaint = contentView.getPaint();

        float textWidth;
        float maxWidth = 0;
        // The usable width is the view width minus both paddings and another 16 px. This needs the
        // measured view, which is why formatting waits for layout.
        maxWidth = contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight() - 16;

        for(String line : lines){
            textWidth = textPaint.measureText(line);
            float counter = 0;
            // A line that fits is copied whole; otherwise it is broken character by character on
            // running width.
            if(textWidth <= maxWidth){
                sb.append(line);
            }else{
                if(line.contains("•")){
                    for(int i = 0; i != line.length(); ++i){
                        char c = line.charAt(i);
                        counter += textPaint.measureText(String.valueOf(c));
                        if(counter <= maxWidth){
                            sb.append(c);
                        }else{
                            // Bullet lines continue after a two-space indent. The counter restarts
                            // at the indent's width, so the indent counts against the next row.
                            sb.append("\n  ");
                            // Stepping i back makes the loop re-measure the same character on the
                            // new row. With maxWidth 100 and 10-px characters, ten characters fit
                            // (counter 100), and the eleventh starts the next row.
                            --i;
                            counter = textPaint.measureText("  ");
                        }
                    }
                }else{
                    for(int i = 0; i != line.length(); ++i){
                        char c = line.charAt(i);
                        counter += textPaint.measureText(String.valueOf(c));
                        if(counter <= maxWidth){
                            sb.append(c);
                        }else{
                            sb.append("\n");
                            --i;
                            counter = 0;
                        }
                    }
                }
            }
            // Every source line ends with a newline here. Because split drops trailing empty
            // pieces, "a\nb\n" becomes "a\nb\n", while "a\nb" first becomes "a\nb\n" and then
            // loses its final newline below.
            sb.append("\n");
        }
        if(!content.endsWith("\n")){
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();

    }
}
