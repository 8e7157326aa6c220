/*
 * Text helpers for prices and times: formatting a float with a currency symbol, parsing price text
 * into cents, and showing elapsed time with localized labels. formatPrice and parsePriceToCents
 * both take the euro sign as the marker for comma-decimal text, and the parser relies on trimChars
 * to strip symbols.
 */
package com.wiyun.lap.utils;

import android.content.Context;

import com.wiyun.lap.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class PriceFormatter
{
    // format a number with currency sign, given a price and amazon domain id.
    // like  $25.99 or 25,99€
    public static String formatPrice(float price, int domainId)
    {
        // Only an exact euro symbol switches to the comma style; every other symbol gets the US
        // style with the sign in front.
        String sym = AmazonUtil.getCurrencySymbol(domainId);
        if (sym.equalsIgnoreCase("€"))
        {
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.FRANCE);
            format.setGroupingUsed(true);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
            format.setDecimalFormatSymbols(symbols);
            // For example, 1789.5 becomes 1.789,5€, because the default pattern prints at most
            // three fraction digits and drops trailing zeros.
            return String.format("%s%s", format.format(price), sym);
        } else
        {
            DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            format.setGroupingUsed(true);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
            format.setDecimalFormatSymbols(symbols);
            return String.format("%s%s", sym, format.format(price));
        }
    }

    public static String formatTimeAgo(Context context, long when)
    {
        long diff = System.currentTimeMillis() - when;
        String ago = context.getString(R.string.label_ago);
        // A time at or after now reads as the now label.
        if (diff <= 0)
        {
            return context.getString(R.string.label_now);
        } else if (diff < 60 * 1000)
        {
            diff = diff / 1000;
            return String.format("%d %s %s", diff, context.getString(diff > 1 ? R.string.label_seconds : R.string
                    .label_second), ago);
        } else if (diff < 60 * 60 * 1000)
        {
            // Every branch truncates by integer division. For example, 150,000 ms falls in this
            // branch, becomes 150000 / 60 / 1000 = 2 and takes the plural label, while 60,000 to
            // 119,999 ms gives 1 with the singular label.
            diff = diff / 60 / 1000;
            return String.format("%d %s %s", diff, context.getString(diff > 1 ? R.string.label_minutes : R.string
                    .label_minute), ago);
        } else if (diff < 24 * 60 * 60 * 1000)
        {
            diff = diff / 60 / 60 / 1000;
            return String
                    .format("%d %s %s", diff, context.getString(diff > 1 ? R.string.label_hours : R.string.label_hour),
                            ago);
        } else
        {
            diff = diff / 24 / 60 / 60 / 1000;
            return String
                    .format("%d %s %s", diff, context.getString(diff > 1 ? R.string.label_days : R.string.label_day),
                            ago);
        }
    }

    // converts a money string like amazon response into price in cents. e.g. 7,17€  $25.99  $17,897.17
    public static int parsePriceToCents(final String priceText)
    {
        try
        {
            String text = priceText.trim();
            // to solve conditions like "7,14€" and "1.789,50€"
            if (text.endsWith("€"))
            {
                // Euro text uses dots for grouping and a comma for decimals: 1.789,50€ becomes
                // 1.789,50, then 1789,50, then 1789.50.
                text = trimChars(text, "€");
                text = text.replace(".", "");
                text = text.replace(",", ".");
            } else
            {
                // to solve condition "$25.99" and "$17,897.17"
                int pos = text.indexOf("$");
                if (pos != -1)
                {
                    // Everything up to and including the first dollar sign is dropped. Leftover
                    // symbols and spaces are then trimmed from both ends and grouping commas
                    // removed, so $17,897.17 becomes 17897.17.
                    text = text.substring(pos + 1);
                }
                text = trimChars(text, " $£€¥₹");
                text = text.replace(",", "");
            }
            float price = Float.parseFloat(text);
            // The float is scaled by 100 and truncated by the cast. Text that is still not a
            // number, such as an empty string, gives 0.
            return (int) (price * 100);
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * Removes from both ends every character that appears anywhere in chars and leaves the middle
     * alone, so trimChars(" €7,14€", " €") gives 7,14. The same string is returned when nothing
     * was removed.
     */
    public static String trimChars(String str, String chars)
    {
        char[] val = str.toCharArray();
        int len = val.length;
        int st = 0;
        while ((st < len) && (chars.indexOf(val[st]) != -1))
        {
            st++;
        }
        while ((st < len) && (chars.indexOf(val[len - 1]) != -1))
        {
            len--;
        }
        return ((st > 0) || (len < val.length)) ? str.substring(st, len) : str;
    }
}
