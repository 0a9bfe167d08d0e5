package com.ibm.hwmca.fw.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A text that is looked up in a resource bundle by key when it is shown, with optional
 * substitution values; a text made from a plain string shows that string.
 */
public class LocalizableText
{
    private String bundle;
    private String key;
    private String[] subst;

    public LocalizableText(String text)
    {
        this.key = text;
    }

    public LocalizableText(String bundle, String key)
    {
        this(bundle, key, null);
    }

    public LocalizableText(String bundle, String key, String[] subst)
    {
        this.bundle = bundle;
        this.key = key;
        this.subst = subst;
    }

    public void setSubst(String[] subst)
    {
        this.subst = subst;
    }

    public String toString(Locale locale)
    {
        String text = key;
        if (bundle != null)
        {
            try
            {
                text = ResourceBundle.getBundle(bundle, locale).getString(key);
            }
            catch (MissingResourceException e)
            {
                Trace.trace("LOCTEXT F", "missing " + bundle + " " + key);
            }
        }
        if (subst != null && text != null)
        {
            text = MessageFormat.format(text, (Object[]) subst);
        }
        return text;
    }

    public String toString()
    {
        return toString(Locale.getDefault());
    }
}
