/*
 * Runs two Robolectric checks. The first covers the result of ExactTextMatcher.handleMatch and the
 * flags it leaves in a shared MatchState. The second covers how TaskDispatcher hands an
 * InputContentInfo, wrapped in a RequestConfig, to a View's receive-content listener as a
 * ContentInfo. That test reuses one listener, one info and one options Bundle for three commits,
 * changing only the listener's answer and the info's uri token.
 */
package app.identity;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import com.android.internal.inputmethod.IInputContentUriToken;
import firebase.RequestConfig;
import inputmethod.ContentInfoImpl;
import text.MatchState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiContentTest {
    // L18
    @Test
    public void exactMatchMarksStateAndPrintsText() {
        ExactTextMatcher matcher = new ExactTextMatcher("ab", 1);
        MatchState state = new MatchState();
        state.flags = 9;
        assertTrue(matcher.handleMatch("xaby", 0, 2, state));
        assertEquals(9, state.flags);
        // The same state object is reused, so 5 is what the failed second call leaves, after the
        // successful first call kept the 9.
        assertFalse(matcher.handleMatch("xaby", 1, 3, state));
        assertEquals(5, state.flags);
        assertEquals("<ab>", matcher.toString());
    }

    // L20
    @Test
    public void commitContentHandsInputMethodContentToView() {
        Uri content = Uri.parse("content://media/1");
        Uri link = Uri.parse("https://example.com/1");
        InputContentInfo info = new InputContentInfo(content, new ClipDescription("pic", new String[]{"image/png"}), link);
        RequestConfig config = new RequestConfig(new ContentInfoImpl(info));
        List<ContentInfo> got = new ArrayList<>();
        // The one-element array lets the lambda see a flag the test flips later. While it is false
        // the listener returns null, Android's sign that the content was consumed; once it is true
        // the listener returns the payload unhandled.
        boolean[] keep = {false};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, p) -> { got.add(p); return keep[0] ? p : null; });
        Bundle opts = new Bundle();
        opts.putString("k", "v");
        TaskDispatcher dispatcher = new TaskDispatcher(view, 0);

        assertTrue(dispatcher.commitContent(config, 1, opts));
        ContentInfo payload = got.get(0);
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, payload.getSource());
        assertEquals(content, payload.getClip().getItemAt(0).getUri());
        assertEquals(link, payload.getLinkUri());
        assertEquals("v", payload.getExtras().getString("k"));
        assertSame(info, payload.getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        // The caller's Bundle still holds its one entry, so the extra carrying the info went into
        // a separate Bundle. With flags 0 below, the payload's extras are expected to be the
        // caller's Bundle object itself.
        assertEquals(1, opts.size());
        keep[0] = true;
        assertFalse(dispatcher.commitContent(config, 0, opts));
        assertSame(opts, got.get(1).getExtras());
        // A token whose take() throws SecurityException makes this commit return false without
        // reaching the listener, as the payload count staying at two shows.
        info.setUriToken(new IInputContentUriToken.Default() {
            @Override public void take() { throw new SecurityException("refused"); }
        });
        assertFalse(dispatcher.commitContent(config, 1, opts));
        assertEquals(2, got.size());
    }
}
