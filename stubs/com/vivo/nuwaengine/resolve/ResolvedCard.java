// Stand-in for com.vivo.nuwaengine.resolve.ResolvedCard (Nuwa card engine SDK). The engine's
// layout language is not available, so a card is a plain text view showing its JSON content.
package com.vivo.nuwaengine.resolve;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class ResolvedCard {
    private final long mId;
    private final String mPath;
    private final TextView mView;
    private final AppletUpdateHelper mUpdateHelper = new AppletUpdateHelper(this);
    private String mContent;

    ResolvedCard(long id, String path, Context context, final ResolverOptions options) {
        mId = id;
        mPath = path;
        mView = new TextView(context);
        if (options != null && options.interceptClickEvent && options.listener != null) {
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    options.listener.onCardClick(v, "root", mContent);
                }
            });
        }
    }

    public long getId() {
        return mId;
    }

    public String getLayoutPath() {
        return mPath;
    }

    public View getResolvedView() {
        return mView;
    }

    public AppletUpdateHelper getAppletUpdateHelper() {
        return mUpdateHelper;
    }

    public String getContent() {
        return mContent;
    }

    void setContent(String content) {
        mContent = content;
        mView.setText(content);
    }
}
