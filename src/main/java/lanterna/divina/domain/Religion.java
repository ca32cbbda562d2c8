/*
 * Data object for one religion row, holding its name in Portuguese, English and Spanish plus a
 * show flag. Gson annotations map JSON keys to the fields, and the DAO fills it from the Religion
 * table. getLocalizedName picks one of the three names from the device language and caches the
 * choice.
 */
package lanterna.divina.domain;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.AppUtils;

public class Religion
{
    @Expose
    @Keep
    private int    id;

    @SerializedName("religion_name_pt")
    @Keep
    private String religionNamePt;

    @SerializedName("religion_name_en")
    @Keep
    private String religionNameEn;

    @SerializedName("religion_name_es")
    @Keep
    private String religionNameEs;

    @Keep
    private boolean show;

    /**
     * Cache for getLocalizedName and not a column. The name setters do not clear it, so a name set
     * after the first lookup is not reflected in later lookups.
     */
    private String  localizedName;

    public String getLocalizedName(Context context)
    {
        // A null cache means the name is not resolved yet, so if the chosen name is itself null
        // the lookup repeats on every call. For example, language "PT" matches "pt" ignoring case
        // and yields the Portuguese name, while "fr" or a null language falls back to English.
        if(localizedName == null)
        {
            String language = AppUtils.getLocaleLanguage(context);

            if (language != null)
            {
                if (language.equalsIgnoreCase("pt"))
                {
                    localizedName = religionNamePt;
                }
                else if (language.equalsIgnoreCase("es"))
                {
                    localizedName = religionNameEs;
                }
                else localizedName = religionNameEn;
            }
            else localizedName = religionNameEn;
        }

        return(localizedName);
    }

    public int getId()
    {
        return id;
    }

    public String getReligionNameEn()
    {
        return religionNameEn;
    }

    public String getReligionNameEs()
    {
        return religionNameEs;
    }

    public String getReligionNamePt()
    {
        return religionNamePt;
    }

    public boolean isShow()
    {
        return show;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setReligionNameEn(String religionNameEn)
    {
        this.religionNameEn = religionNameEn;
    }

    public void setReligionNameEs(String religionNameEs)
    {
        this.religionNameEs = religionNameEs;
    }

    public void setReligionNamePt(String religionNamePt)
    {
        this.religionNamePt = religionNamePt;
    }

    public void setShow(boolean show)
    {
        this.show = show;
    }
}
