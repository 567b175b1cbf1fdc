package view;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

// Stand-in for androidx.core's content info builder before Android 12, which no reachable
// registry serves: the content is this object's own fields.
public class ContentInfoBuilderImpl implements ContentInfoBuilder {
    public ClipData clip;
    public int source;
    public Uri linkUri;
    public Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public Object build() {
        return this;
    }
}
