package graphics;

import android.content.Context;
import android.graphics.Typeface;

import fontloader.FontInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Stand-in for androidx.core's typeface helper, which no reachable registry serves: it copies the
// first font that was found into a cache file and makes the typeface from it, or answers null.
public class TypefaceFactory {
    public static final TypefaceFactory impl = new TypefaceFactory();

    public Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style) {
        // androidx.core picks the font that best matches the style; this takes the first one
        // found.
        for (FontInfo font : fonts) {
            if (font.resultCode != 0) {
                continue;
            }
            File copy = new File(context.getCacheDir(), ".font" + System.nanoTime());
            try (InputStream input = context.getContentResolver().openInputStream(font.uri);
                 OutputStream output = new FileOutputStream(copy)) {
                if (input == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, read);
                }
            } catch (IOException | RuntimeException e) {
                copy.delete();
                return null;
            }
            try {
                return Typeface.create(Typeface.createFromFile(copy), style);
            } catch (RuntimeException e) {
                return null;
            } finally {
                copy.delete();
            }
        }
        return null;
    }
}
