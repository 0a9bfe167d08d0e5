/*
 * Prints the panel's title, its text from the bundle with the bean's data filled in, and for a
 * radio bean the two choices. It then loops on a prompt until an answer it accepts is read, and
 * records that answer in the same bean it returns.
 */
package com.ibm.hwmca.fw.service.panel;

import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.util.LocalizableText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The console's GenericGui: prints each panel's text (and the two choices of a radio panel) and
 * reads the answer typed on standard input: Enter to go on, 1 or 2 to choose, b to go back
 * where that is allowed. The busy dialog is one printed line.
 */
public class ConsoleGui implements GenericGui
{
    private BufferedReader in;
    private PrintStream out;

    public ConsoleGui(InputStream in, PrintStream out)
    {
        this.in = new BufferedReader(new InputStreamReader(in));
        this.out = out;
    }

    public CommonDataBean replace(String bundle, String template, CommonDataBean bean, Map userData) throws HException
    {
        // A missing bundle or key ends in MissingResourceException, not in HException.
        ResourceBundle texts = ResourceBundle.getBundle(bundle);
        boolean radio = bean instanceof TextAndRadiobuttonGroupDataBean;
        boolean back = bean.isPreviousAllowed();
        out.println();
        out.println("--- " + template + " ---");
        // The keys are the template name with .text, .choice1 and .choice2 appended.
        out.println(RVUtility.substitute(texts.getString(template + ".text"), bean.getDataMap()));
        if (radio)
        {
            out.println("  1) " + RVUtility.substitute(texts.getString(template + ".choice1"), bean.getDataMap()));
            out.println("  2) " + RVUtility.substitute(texts.getString(template + ".choice2"), bean.getDataMap()));
        }
        // Cleared first, so a bean shown again after Back does not still report Back.
        bean.setPreviousSelected(false);
        while (true)
        {
            // Any other answer, such as 3 or a b where Back is not allowed, brings the prompt
            // back.
            out.print("[" + (radio ? "1 or 2, " : "") + "Enter to go on" + (back ? ", b for back" : "") + "] ");
            out.flush();
            String answer;
            try
            {
                answer = in.readLine();
            }
            catch (IOException e)
            {
                throw new HException("cannot read the answer", e);
            }
            // null means standard input has ended; throwing keeps the loop from prompting for
            // ever.
            if (answer == null)
            {
                throw new HException("no answer for panel " + template);
            }
            answer = answer.trim();
            // After trimming, blanks count as Enter; on a radio panel the selection is then left
            // unchanged, which for a new bean means neither button.
            if (answer.length() == 0)
            {
                return bean;
            }
            if (back && answer.equals("b"))
            {
                bean.setPreviousSelected(true);
                return bean;
            }
            if (radio && (answer.equals("1") || answer.equals("2")))
            {
                ((TextAndRadiobuttonGroupDataBean) bean).setButtongroupSelection(new String[] {"RadioButton" + answer});
                return bean;
            }
        }
    }

    public void showBusyDialog(LocalizableText title, LocalizableText text, Map userData)
    {
        out.println("... " + title + " " + text);
    }

    /**
     * The busy dialog is a printed line, so there is nothing to take down.
     */
    public void destroyBusyDialog(Map userData)
    {
    }
}
