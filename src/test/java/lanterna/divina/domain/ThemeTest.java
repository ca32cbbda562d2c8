/*
 * Robolectric tests of Theme's art and names: art decoded from base64 into files under
 * getThemeFilePath and read back as drawables, theme 1's art from raw resources, and the localized
 * name. Native graphics mode makes bitmaps hold real pixels, so each art is checked by the color
 * of its top-left pixel.
 */
package lanterna.divina.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lanterna.divina.AppTestSupport.base64Png;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static int color(Drawable drawable) {
        // Assumes a BitmapDrawable and single-color art, so one pixel stands for the whole image.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    @Test
    public void saveArtFilesWritesFilesThatDrawablesReadBack() {
        // Built by Gson as the themes server's answer is; the on art carries a data URI prefix.
        Theme theme = new Gson().fromJson("{\"id\":7,\"base64_theme_art_off\":\"" + base64Png(Color.BLUE)
                + "\",\"base64_theme_art_on\":\"data:image/png;base64," + base64Png(Color.YELLOW)
                + "\",\"base64_theme_art_noflash\":\"" + base64Png(Color.GREEN) + "\"}", Theme.class);

        // saveArtFiles must drop the data URI prefix of the on art, or the yellow pixel would not
        // read back.
        assertTrue(theme.saveArtFiles(context));
        File off = new File(theme.getThemeFilePath(context, theme.getOffFileName()));
        File on = new File(theme.getThemeFilePath(context, theme.getOnFileName()));
        File noFlash = new File(theme.getThemeFilePath(context, theme.getNoFlashFileName()));
        assertTrue(off.exists() && on.exists() && noFlash.exists());
        assertEquals(Color.BLUE, color(theme.getOffDrawable(context)));
        assertEquals(Color.YELLOW, color(theme.getOnDrawable(context)));
        assertEquals(Color.GREEN, color(theme.getNoFlashDrawable(context)));

        // deleteArtFiles must remove all three files.
        theme.deleteArtFiles(context);
        assertFalse(off.exists() || on.exists() || noFlash.exists());
    }

    @Test
    public void defaultThemeArtComesFromRaw() {
        Theme theme = new Theme();
        theme.setId(1);
        // Theme 1 needs no saved files; the expected values are the pixels of its raw art.
        assertEquals(0xFF263238, color(theme.getOffDrawable(context)));
        assertEquals(0xFF9A6700, color(theme.getOnDrawable(context)));
        assertEquals(0xFF1B5E20, color(theme.getNoFlashDrawable(context)));
    }

    @Test
    public void localizedNamePicksPortugueseSpanishElseEnglish() {
        String[][] cases = {{"pt", "Luz"}, {"es", "Lumbre"}, {"fr", "Light"}};
        for (String[] c : cases) {
            // The qualifiers set the locale getLocalizedName sees; fr has no name of its own, so
            // English is expected.
            RuntimeEnvironment.setQualifiers(c[0]);
            Theme theme = new Theme();
            theme.setThemeNamePt("Luz");
            theme.setThemeNameEs("Lumbre");
            theme.setThemeNameEn("Light");
            assertEquals(c[1], theme.getLocalizedName(RuntimeEnvironment.getApplication()));
        }
    }
}
