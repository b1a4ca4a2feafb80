/*
 * Turns numbers and timestamps into display strings: dates, log timestamps, prices, download
 * counts and file sizes. Every date and decimal formatter is held in a ThreadLocal, so each thread
 * lazily creates its own instance; the three date patterns that come from string resources are
 * read on that first use. Most number formatters pass their output through trimTrailingZeros,
 * which drops trailing fraction zeros and a dangling '.'. Price and count strings are then wrapped
 * in localized resource templates from AppContext.
 */
package app.util2;

import android.content.res.Resources;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextFormatter {
    /**
     * SimpleDateFormat and DecimalFormat keep mutable state, so each thread gets its own instance
     * instead of sharing one.
     */
    final static ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy.MM.dd");
        }
    };
    
    /**
     * The pattern is read from resources once per thread, so that thread keeps using the pattern
     * it saw first.
     */
    final static ThreadLocal<SimpleDateFormat> monthDayFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(
            		AppContext.getAppResources().getString(R.string.month_date));
        }
    };
    
    final static ThreadLocal<SimpleDateFormat> yearMonthDayFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(
            		AppContext.getAppResources().getString(R.string.year_month_date));
        }
    };
    
    final static ThreadLocal<SimpleDateFormat> yearMonthDayAltFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(
            		AppContext.getAppResources().getString(R.string.year_month_date2));
        }
    };
    
    final static ThreadLocal<SimpleDateFormat> logTimeFormat = new ThreadLocal<SimpleDateFormat>() {

        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        }
        
    };
    
    /**
     * "#.0" always prints exactly one fraction digit, for example 1.5 → "1.5" and 2 → "2.0",
     * before any trimming.
     */
    final static ThreadLocal<DecimalFormat> oneDecimalFormat = new ThreadLocal<DecimalFormat>() {

        @Override
        protected DecimalFormat initialValue() {
            return new DecimalFormat("#.0");
        }
        
    };
    
    final static ThreadLocal<DecimalFormat> integerFormat = new ThreadLocal<DecimalFormat>() {
        
        @Override
        protected DecimalFormat initialValue() {
            return new DecimalFormat("#");
        }
    };
    
    /**
     * "0.##" prints up to two fraction digits and drops trailing zeros itself, for example 2.5 →
     * "2.5" and 3.0 → "3".
     */
    final static ThreadLocal<DecimalFormat> twoDecimalFormat = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return new DecimalFormat("0.##");
        }
    };

    /**
     * Uses the current time in the default time zone, and returns an empty string instead of
     * throwing if formatting fails.
     */
    public static String currentLogTimestamp() {
        try {
            Date date = new Date();
            return logTimeFormat.get().format(date);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The price is spread over the period and rounded to the nearest hundredth. For example, 30.0
     * over 12 gives round(250) = 250 hundredths → "2.5". If the share rounds to "0", the text
     * shows 0.01 instead of zero.
     */
    public static String formatMonthlyPrice(double yuanPrice, int period) {
        long priceFen = Math.round(yuanPrice * 100.0 / period);
        final String yuanString = twoDecimalFormat.get().format(priceFen * 0.01d);
        String pricePerMonth = "";
        if (TextUtils.equals("0.00", yuanString) || 
                TextUtils.equals("0", yuanString) ||
                TextUtils.equals("0", yuanString)) {
            pricePerMonth = AppContext.getAppResources().getString(R.string.svip_card_yuan_per_month, "0.01");
        } else {
            pricePerMonth = AppContext.getAppResources().getString(R.string.svip_card_yuan_per_month, yuanString);
        }
        return pricePerMonth;
    }

    /**
     * Sizes below 100 KiB give an empty string. For example, 153600 bytes gives 0.146 MiB → "0.1"
     * → "0.1M", and 2 GiB gives "2.0" → "2G".
     */
    public static String formatCompactSize(long byteCount) {
        String sizeString = "";
        final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
        if (byteCount < 100 * 1024) {
            sizeString = "";
        } else if (byteCount < 1024 * 1024 * 1024) {
            sizeString = trimTrailingZeros(oneDecimalFormat.format(byteCount / 1024.0 / 1024.0)) + "M";
        } else {
            sizeString = trimTrailingZeros(oneDecimalFormat.format(byteCount / 1024.0 / 1024.0 / 1024.0)) + "G";
        }
        return sizeString;
    }

    /**
     * The count is scaled, rounded to one tenth with Math.round and then formatted. For example,
     * 12345 gives 12.345 → 12 → 1.2 → "1.2".
     */
    public static String formatDownloadCount(long downloads) {
        String downloadString = null;
        final DecimalFormat oneDecimalFormat = TextFormatter.oneDecimalFormat.get();
        final DecimalFormat integerFormat = TextFormatter.integerFormat.get();
        // The bound is exclusive, so 9999 itself takes the next branch: 9.999 rounds to 10, which
        // gives "1.0" and then "1".
        if (downloads < 9999) {
            downloadString = AppContext.getAppResources().getString(R.string.download_number, String.valueOf(downloads));
        } else if (downloads < 100000) {
            downloadString = AppContext.getAppResources().getString(R.string.download_number_w,
                    trimTrailingZeros(oneDecimalFormat.format(0.1 * Math.round((10 * downloads / 10000f)))));
        } else if (downloads < 100000000) {
            downloadString = AppContext.getAppResources().getString(R.string.download_number_w,
                    trimTrailingZeros(integerFormat.format(0.1 * Math.round((10 * downloads / 10000f)))));
        } else {
            // At 100000000 and above the divisor is 100000000, so 150000000 gives 1.5 → "1.5".
            downloadString = AppContext.getAppResources().getString(R.string.download_number_y,
                    trimTrailingZeros(oneDecimalFormat.format(0.1 * Math.round((10 * downloads / 100000000f)))));
        }

        return downloadString;
    }

    public static String formatYuanValue(double yuanValue) {
        final DecimalFormat decimalFormat = twoDecimalFormat.get();
        String yuanString  = AppContext.getAppResources().getString(R.string.svip_card_yuan_with_value, 
                    trimTrailingZeros(decimalFormat.format(yuanValue)));
        return yuanString;
    }

    /**
     * Periods 1, 3 and 12 pick the month, season and year templates. Any other period falls back
     * to the plain value template with the same number.
     */
    public static String formatPriceByPeriod(double dayPrice, int period) {
        final DecimalFormat decimalFormat = TextFormatter.twoDecimalFormat.get();
        String priceString = null;
        if (period == 1) {
            priceString = AppContext.getAppResources().getString(
                    R.string.svip_card_yuan_per_month, trimTrailingZeros(decimalFormat.format(dayPrice)));
        } else if (period == 3) {
            priceString = AppContext.getAppResources().getString(
                    R.string.svip_card_yuan_per_season, trimTrailingZeros(decimalFormat.format(dayPrice)));
        } else if (period == 12) {
            priceString = AppContext.getAppResources().getString(
                    R.string.svip_card_yuan_per_year, trimTrailingZeros(decimalFormat.format(dayPrice)));
        } else {
            priceString = AppContext.getAppResources().getString(
                    R.string.svip_card_yuan_with_value, trimTrailingZeros(decimalFormat.format(dayPrice)));
        }
        return priceString;
    }

    /**
     * Each unit branch divides by 1024 per step. For example, 512 → "512.0" → "512B", 1536 →
     * "1.5K", and 1048576 → "1.0" → "1M".
     */
    public static String formatFileSize(final long byteCount) {
        String sizeString = "";
        final DecimalFormat oneDecimalFormat = TextFormatter.oneDecimalFormat.get();
        if (byteCount == 0) {
            sizeString = "0B";
        } else if (byteCount < 1024) {
            sizeString = trimTrailingZeros(oneDecimalFormat.format((double) byteCount)) + "B";
        } else if (byteCount < 1024 * 1024) {
            sizeString = trimTrailingZeros(oneDecimalFormat.format(byteCount / 1024.0)) + "K";
        } else if (byteCount < 1024 * 1024 * 1024) {
            sizeString = trimTrailingZeros(oneDecimalFormat.format(byteCount / 1024.0 / 1024.0)) + "M";
        } else {
            sizeString = trimTrailingZeros(oneDecimalFormat.format(byteCount / 1024.0 / 1024.0 / 1024.0)) + "G";
        }
        return sizeString;
    }
    
    //没有截断结尾的0的格式化
    public static String formatFileSizeRaw(final long byteCount) {
        // Same thresholds as formatFileSize, so 1024 gives "1.0K" and 512 gives "512.0B".
        String sizeString = "";
        final DecimalFormat oneDecimalFormat = TextFormatter.oneDecimalFormat.get();
        if (byteCount == 0) {
            sizeString = "0B";
        } else if (byteCount < 1024) {
            sizeString = oneDecimalFormat.format((double) byteCount) + "B";
        } else if (byteCount < 1024 * 1024) {
            sizeString = oneDecimalFormat.format(byteCount / 1024.0) + "K";
        } else if (byteCount < 1024 * 1024 * 1024) {
            sizeString = oneDecimalFormat.format(byteCount / 1024.0 / 1024.0) + "M";
        } else {
            sizeString = oneDecimalFormat.format(byteCount / 1024.0 / 1024.0 / 1024.0) + "G";
        }
        return sizeString;
    }

    /**
     * Formats in the default time zone as year.month.day with dots.
     */
    public static String formatDateDots(long utcTimeInMillis) {
        return dateFormat.get().format(new Date(utcTimeInMillis));
    }

    public static String formatMonthDay(long utcTimeInMillis) {
        return monthDayFormat.get().format(new Date(utcTimeInMillis));
    }

    public static String formatYearMonthDay(long utcTimeInMillis) {
        return yearMonthDayFormat.get().format(new Date(utcTimeInMillis));
    }

    public static String formatYearMonthDayAlt(long utcTimeInMillis) {
        return yearMonthDayAltFormat.get().format(new Date(utcTimeInMillis));
    }

    /**
     * Only text with a '.' after its first character is changed, so integers such as "100" keep
     * their zeros. For example, "12.50" → "12.5" and "3.00" → "3." → "3". Output from a formatter
     * using another decimal separator passes through unchanged.
     */
    public static String trimTrailingZeros(String text) {
        if (text.indexOf(".") > 0) {
            text = text.replaceAll("0+?$", "");
            text = text.replaceAll("[.]$", "");
        }
        return text;
    }
}
