/*
 * Data object for one theme, read from JSON by Gson and stored as a Theme row. It carries three
 * localized names, a thumbnail URL, status flags and the file names of three art images (off, on
 * and no flash). saveArtFiles decodes art received as Base64, writes each image into the app's
 * private themes directory and records its file name; the drawable getters later read those files
 * back and cache the result. The theme with id 1 instead reads its three images from raw resources
 * in the app package, and deleteArtFiles removes the saved files.
 */
package lanterna.divina.domain;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;

import java.io.File;
import java.io.InputStream;

import lanterna.divina.R;

public class Theme
{
    @Expose
    @Keep
    private int id;

    @SerializedName("religion_id")
    @Keep
    private int    religionId;

    @SerializedName("theme_name_pt")
    @Keep
    private String themeNamePt;

    @SerializedName("theme_name_en")
    @Keep
    private String themeNameEn;

    @SerializedName("theme_name_es")
    @Keep
    private String themeNameEs;

    /**
     * Set by saveArtFiles or the setters and stored in the nullable art file name columns; each is
     * a name relative to the themes directory.
     */
    private String offFileName;

    private String onFileName;

    private String noFlashFileName;

    @SerializedName("url_thumbnail")
    @Keep
    private String urlThumbnail;

    private boolean downloaded = false;

    private boolean installed  = false;

    @Keep
    private boolean show;

    /**
     * The Base64 art payloads exist only in the JSON form; no column holds them, and saveArtFiles
     * turns them into files.
     */
    @SerializedName("base64_theme_art_off")
    @Keep
    private String base64ThemeArtOff;

    @SerializedName("base64_theme_art_on")
    @Keep
    private String base64ThemeArtOn;

    @SerializedName("base64_theme_art_noflash")
    @Keep
    private String base64ThemeArtNoFlash;

    private String  localizedName;

    /**
     * Decoded images are cached per object, so each file is read at most once per Theme instance,
     * unless decoding returns null, in which case the next call reads again.
     */
    private Drawable offDrawable;

    private Drawable onDrawable;

    private Drawable noFlashDrawable;

    public String getLocalizedName(Context context)
    {
        if(localizedName != null)
        {
            return localizedName;
        }

        // Same choice as Religion: "pt" or "es" in any letter case picks that name; any other
        // language, or a null one, picks English.
        String language = AppUtils.getLocaleLanguage(context);

        if(language != null)
        {
            if(language.equalsIgnoreCase("pt"))
            {
                localizedName = themeNamePt;
            }
            else if(language.equalsIgnoreCase("es"))
            {
                localizedName = themeNameEs;
            }
            else localizedName = themeNameEn;
        }
        else localizedName = themeNameEn;

        return(localizedName);
    }

    public void setShow(boolean show)
    {
        this.show = show;
    }

    public void setThemeNameEn(String themeNameEn)
    {
        this.themeNameEn = themeNameEn;
    }

    public void setThemeNameEs(String themeNameEs)
    {
        this.themeNameEs = themeNameEs;
    }

    public void setThemeNamePt(String themeNamePt)
    {
        this.themeNamePt = themeNamePt;
    }

    public void setUrlThumbnail(String urlThumbnail)
    {
        this.urlThumbnail = urlThumbnail;
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }

    public Drawable getNoFlashDrawable(Context context)
    {
        if(noFlashDrawable != null)
        {
            return noFlashDrawable;
        }

        // For id 1 the art comes from bundled raw resources, so nothing in the themes directory is
        // read for that theme.
        if(id != 1)
        {
            noFlashDrawable = AppUtils.bytesToDrawable(context, AppUtils.loadFile(getThemeFilePath(context, noFlashFileName)));
        }
        else
        {
            final InputStream noFlashDrawableInputStream = context.getResources().openRawResource(R.raw.theme_art_noflash);

            noFlashDrawable = AppUtils.bytesToDrawable(context, AppUtils.readBytes(noFlashDrawableInputStream));
        }

        return(noFlashDrawable);
    }

    public Drawable getOffDrawable(Context context)
    {
        if(offDrawable != null)
        {
            return offDrawable;
        }

        if(id != 1)
        {
            offDrawable = AppUtils.bytesToDrawable(context, AppUtils.loadFile(getThemeFilePath(context, offFileName)));
        }
        else
        {
            final InputStream offDrawableInputStream = context.getResources().openRawResource(R.raw.theme_art_off);

            offDrawable = AppUtils.bytesToDrawable(context, AppUtils.readBytes(offDrawableInputStream));
        }

        return offDrawable;
    }

    public Drawable getOnDrawable(Context context)
    {
        if(onDrawable != null)
        {
            return onDrawable;
        }

        if(id != 1)
        {
            onDrawable = AppUtils.bytesToDrawable(context, AppUtils.loadFile(getThemeFilePath(context, onFileName)));
        }
        else
        {
            final InputStream onDrawableInputStream = context.getResources().openRawResource(R.raw.theme_art_on);

            onDrawable = AppUtils.bytesToDrawable(context, AppUtils.readBytes(onDrawableInputStream));
        }

        return onDrawable;
    }

    public String getNoFlashFileName()
    {
        return noFlashFileName;
    }

    public String getOffFileName()
    {
        return offFileName;
    }

    public String getOnFileName()
    {
        return onFileName;
    }

    public int getId()
    {
        return id;
    }

    public boolean isInstalled()
    {
        return installed;
    }

    public int getReligionId()
    {
        return religionId;
    }

    public boolean isShow()
    {
        return show;
    }

    public String getThemeFilePath(Context context, String fileName)
    {
        // getDir creates the private directory if it is absent. The result is its absolute path, a
        // slash and fileName, so a null fileName yields a path ending in "/null".
        return(context.getDir("themes", Context.MODE_PRIVATE).getAbsolutePath() + "/" + fileName);
    }

    public String getThemeNameEn()
    {
        return themeNameEn;
    }

    public String getThemeNameEs()
    {
        return themeNameEs;
    }

    public String getThemeNamePt()
    {
        return themeNamePt;
    }

    public String getUrlThumbnail()
    {
        return urlThumbnail;
    }

    public void deleteArtFiles(Context context)
    {
        try
        {
            // Each delete result is ignored: File.delete returns false for a missing file without
            // throwing, so the other two deletes are still tried.
            new File(getThemeFilePath(context, offFileName)).delete();
            new File(getThemeFilePath(context, onFileName)).delete();
            new File(getThemeFilePath(context, noFlashFileName)).delete();
        }
        catch(Exception ex)
        {
            AppUtils.logE("Theme","removeThemeArtFiles", ">>", ex.getMessage(), ex);
        }
    }

    public boolean saveArtFiles(final Context context)
    {
        // All three payloads are decoded before any file name changes or any file is written.
        final byte[] offData = AppUtils.decodeBase64(base64ThemeArtOff);
        final byte[] onData = AppUtils.decodeBase64(base64ThemeArtOn);
        final byte[] noFlashData = AppUtils.decodeBase64(base64ThemeArtNoFlash);

        // Each file name is the decimal hashCode of its Base64 text, so the same image always maps
        // to the same name and is overwritten in place; a negative hash gives a name such as
        // "-123".
        offFileName = String.valueOf(base64ThemeArtOff.hashCode());
        onFileName = String.valueOf(base64ThemeArtOn.hashCode());
        noFlashFileName = String.valueOf(base64ThemeArtNoFlash.hashCode());

        final Boolean resultOff = AppUtils.saveFile(getThemeFilePath(context, offFileName), offData);
        final Boolean resultOn = AppUtils.saveFile(getThemeFilePath(context, onFileName), onData);
        final Boolean resultNoFlash = AppUtils.saveFile(getThemeFilePath(context, noFlashFileName), noFlashData);

        // All three saves run before their results are combined. The method returns true only when
        // all three writes succeed, and a partial failure still leaves the successful files and
        // the new names in place.
        return(resultOff && resultOn && resultNoFlash);
    }

    public void setDownloaded(boolean downloaded)
    {
        this.downloaded = downloaded;
    }

    public void setNoFlashFileName(String noFlashFileName)
    {
        this.noFlashFileName = noFlashFileName;
    }

    public void setOffFileName(String offFileName)
    {
        this.offFileName = offFileName;
    }

    public void setOnFileName(String onFileName)
    {
        this.onFileName = onFileName;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setInstalled(boolean installed)
    {
        this.installed = installed;
    }

    public void setReligionId(int religionId)
    {
        this.religionId = religionId;
    }
}
