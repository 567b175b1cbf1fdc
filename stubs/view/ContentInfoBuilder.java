package view;

import android.net.Uri;
import android.os.Bundle;

// Stand-in for androidx.core's content info builder, which no reachable registry serves.
public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    Object build();
}
