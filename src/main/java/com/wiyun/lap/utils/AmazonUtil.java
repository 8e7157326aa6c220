/*
 * Helpers for Amazon product links: mapping URL hosts, the device locale and numeric domain ids to
 * one another and to URL suffixes and currency symbols, pulling a ten-character product id out of
 * a URL or a fetched page, and scraping a product page into an AmazonProductInfo. Network work
 * goes through HttpUtil.fetchUrl and results come back through the caller's callback, which may be
 * null. resolveAsin keeps its latest page fetch in the static pendingCall and cancels an earlier
 * one when a new network lookup starts. The switch statements on raw numbers must stay in step
 * with the Domain enum's values.
 */
package com.wiyun.lap.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wiyun.lap.R;
import com.wiyun.lap.callback.ActionCallback;
import com.wiyun.lap.callback.HttpCallback;
import com.wiyun.lap.callback.ProductCallback;
import com.wiyun.lap.model.AmazonProductInfo;
import com.wiyun.lap.model.Product;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class AmazonUtil {
    private static final Pattern PRODUCT_URL_PATTERN = Pattern.compile(".*/(dp|gp/product|gp/product/glance|gp/aw/d)/([A-Z0-9]{10})[\\s\\S]*");
    /**
     * Finds the text ASIN= followed by ten uppercase letters or digits anywhere in a page; group 1
     * is the id.
     */
    private static final Pattern ASIN_PATTERN = Pattern.compile("ASIN=([A-Z0-9]{10})");

    /**
     * The fetch started by resolveAsin that has not yet reported back; both of its callbacks clear
     * it.
     */
    private static Call pendingCall;

    /**
     * The URL must have a host, because getHost() returns null otherwise and endsWith would throw.
     * ".com" is checked first, so every .com host maps to US. Hosts with no branch here give -1.
     */
    public static int getDomainIdFromUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host.endsWith(".com")) {
            return Domain.US.value;
        }
        if (host.endsWith(".uk")) {
            return Domain.UK.value;
        }
        if (host.endsWith(".de")) {
            return Domain.DE.value;
        }
        if (host.endsWith(".fr")) {
            return Domain.FR.value;
        }
        if (host.endsWith(".ca")) {
            return Domain.CA.value;
        }
        if (host.endsWith(".it")) {
            return Domain.IT.value;
        }
        if (host.endsWith(".es")) {
            return Domain.ES.value;
        }
        if (host.endsWith(".jp")) {
            return Domain.JP.value;
        }
        if (host.endsWith(".in")) {
            return Domain.IN.value;
        }

        // -1 is below every Domain value, so isAmazonUrl and isValidDomainId both treat it as
        // unrecognised.
        return -1;
    }

    public static String extractAsin(String url) {
        String asin = null;

        // matches() needs the pattern to span the entire URL; when it does not, null is returned.
        Matcher matcher = PRODUCT_URL_PATTERN.matcher(url);
        if (matcher.matches()) {
            asin = matcher.group(2);
        }

        return asin;
    }

    /**
     * Builds a new AmazonProductInfo from the product's id, domain and URL plus values scraped
     * from the page, then reports it through onSuccess; an HTTP error or any failure while reading
     * the page goes to onError. Prices are integers from PriceFormatter.parsePriceToCents and stay
     * 0 when nothing is found.
     */
    public static void fetchProductDetails(final Product product, final ProductCallback callback) {
        if (TextUtils.isEmpty(product.getUrl())) {
            product.setUrl(String.format("https://www.amazon.%s/gp/product/%s", getDomainSuffix(product.getDomainId()), product.getProductId()));
        }

        HttpUtil.fetchUrl(product.getUrl(), new HttpCallback() {
            @Override
            public void onResponse(Response response, String html) {
                try {
                    AmazonProductInfo productInfo = new AmazonProductInfo();

                    productInfo.setProductId(product.getProductId());
                    productInfo.setDomainId(product.getDomainId());
                    productInfo.setUrl(product.getUrl());

                    Element doc = Jsoup.parse(html);

                    Element element = doc.getElementById("productTitle");
                    if (null != element) {
                        String name = PriceFormatter.trimChars(element.text(), " \t\n\r'\"");
                        productInfo.setName(name);
                        Logger.log("amazon extract product name: " + name);
                    }

                    // landingImage is tried before imgBlkFront; jsoup's attr gives an empty string
                    // when src is missing, so the stored image URL can be empty.
                    Node imgElement = doc.getElementById("landingImage");
                    if (null == imgElement) {
                        imgElement = doc.getElementById("imgBlkFront");
                    }
                    if (null != imgElement) {
                        String imgUrl = imgElement.attr("src").trim();
                        productInfo.setImageUrl(imgUrl);
                        Logger.log("amazon extract image url: " + imgUrl);
                    }

                    int currentPrice = 0, maxPrice = 0, minPrice = 0;
                    // Price blocks are tried in the order deal, our, sale, and the first one
                    // present is used even if its text does not parse.
                    element = doc.getElementById("priceblock_dealprice");
                    if (null == element) {
                        element = doc.getElementById("priceblock_ourprice");
                    }
                    if (null == element) {
                        element = doc.getElementById("priceblock_saleprice");
                    }
                    if (null != element) {
                        String priceText = element.text();
                        // A hyphen marks a range: "$10.00 - $20.00" splits into "$10.00 " for min
                        // and " $20.00" for max, and currentPrice stays 0; text with two or more
                        // hyphens splits into more than two parts and sets nothing.
                        if (priceText.indexOf("-") != -1) {
                            String[] parts = priceText.split("-");
                            if (parts.length == 2) {
                                minPrice = PriceFormatter.parsePriceToCents(parts[0]);
                                maxPrice = PriceFormatter.parsePriceToCents(parts[1]);
                                Logger.log("amazon extract amazon min/max price: " + minPrice + "/" + maxPrice);
                            }
                        } else {
                            currentPrice = PriceFormatter.parsePriceToCents(priceText);
                            Logger.log("amazon extract amazon price: " + currentPrice);
                        }
                    }

                    // Other sellers' prices then refine the values, taken from mbc-price-1 when
                    // present, otherwise from the first show-all-offers-display element containing
                    // exactly one a-color-price element. A range lowers minPrice (or sets it while
                    // it is 0) and raises maxPrice; a single price lowers currentPrice or sets it
                    // while 0, so own price 2500 and offer 2300 give 2300, and an offer of 0 is
                    // ignored.
                    element = doc.getElementById("mbc-price-1");
                    if (null == element) {
                        Elements offers = doc.getElementsByAttributeValue("data-action", "show-all-offers-display");
                        for (Element offer : offers) {
                            Elements offerPriceElements = offer.getElementsByClass("a-color-price");
                            if (null != offerPriceElements && offerPriceElements.size() == 1) {
                                String offerPriceText = offerPriceElements.first().text();
                                if (offerPriceText.indexOf('-') != -1) {
                                    String[] parts = offerPriceText.split("-");
                                    if (parts.length == 2) {
                                        int offerPrice;
                                        offerPrice = PriceFormatter.parsePriceToCents(parts[0]);
                                        if (offerPrice > 0) {
                                            // A minPrice of 0 means unset, so it is replaced
                                            // outright; taking Math.min with it would keep 0.
                                            minPrice = minPrice > 0 ? Math.min(minPrice, offerPrice) : offerPrice;
                                            Logger.log("amazon extract third-party min price: " + offerPrice);
                                        }

                                        offerPrice = PriceFormatter.parsePriceToCents(parts[1]);
                                        if (offerPrice > 0) {
                                            maxPrice = Math.max(maxPrice, offerPrice);
                                            Logger.log("amazon extract third-party max price: " + offerPrice);
                                        }
                                    }
                                } else {
                                    int offerPrice = PriceFormatter.parsePriceToCents(offerPriceText);
                                    Logger.log("amazon extract third-party price: " + offerPrice);
                                    if (offerPrice > 0) {
                                        if (currentPrice > 0) {
                                            currentPrice = Math.min(currentPrice, offerPrice);
                                        } else {
                                            currentPrice = offerPrice;
                                        }
                                    }
                                }
                                // Only the first matching offer block counts; any later ones are
                                // never examined.
                                break;
                            }
                        }
                    } else {
                        // Same merge rules as the offers loop, applied to the mbc-price-1 text.
                        String offerPriceText = element.text();
                        if (offerPriceText.indexOf('-') != -1) {
                            String[] parts = offerPriceText.split("-");
                            if (parts.length == 2) {
                                int offerPrice;

                                offerPrice = PriceFormatter.parsePriceToCents(parts[0]);
                                if (offerPrice > 0) {
                                    minPrice = minPrice > 0 ? Math.min(minPrice, offerPrice) : offerPrice;
                                    Logger.log("amazon extract third-party min price: " + offerPrice);
                                }

                                offerPrice = PriceFormatter.parsePriceToCents(parts[1]);
                                if (offerPrice > 0) {
                                    maxPrice = Math.max(maxPrice, offerPrice);
                                    Logger.log("amazon extract third-party max price: " + offerPrice);
                                }
                            }
                        } else {
                            int offerPrice = PriceFormatter.parsePriceToCents(offerPriceText);
                            if (offerPrice > 0) {
                                Logger.log("amazon extract third-party price: " + offerPrice);
                                if (currentPrice > 0) {
                                    currentPrice = Math.min(currentPrice, offerPrice);
                                } else {
                                    currentPrice = offerPrice;
                                }
                            }
                        }
                    }

                    // All three are stored even when zero, so a page with no recognisable price
                    // still yields onSuccess with every price 0.
                    productInfo.setCurrentPrice(currentPrice);
                    productInfo.setMaxPrice(maxPrice);
                    productInfo.setMinPrice(minPrice);

                    Logger.log("amazon final extract price is:" + currentPrice + ", min: " + minPrice + ", max: " + maxPrice);

                    if (null != callback) {
                        callback.onSuccess(productInfo);
                    }
                } catch (Throwable ex) {
                    if (null != callback) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                if (null != callback) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Maps the default locale's two-letter country code to a domain; GB maps to UK, and US, an
     * empty country or any code without a case falls back to US.
     */
    public static int getLocaleDomainId() {
        int domainId;
        String country = Locale.getDefault().getCountry();
        switch (country) {
            case "GB":
                domainId = Domain.UK.value;
                break;
            case "DE":
                domainId = Domain.DE.value;
                break;
            case "JP":
                domainId = Domain.JP.value;
                break;
            case "FR":
                domainId = Domain.FR.value;
                break;
            case "CA":
                domainId = Domain.CA.value;
                break;
            case "IN":
                domainId = Domain.IN.value;
                break;
            case "IT":
                domainId = Domain.IT.value;
                break;
            case "ES":
                domainId = Domain.ES.value;
                break;

            default:
                domainId = Domain.US.value;
                break;
        }

        return domainId;
    }

    /**
     * Confirms at once when the URL itself contains an id; otherwise fetches the page and looks
     * there. onConfirm always receives the original url with the id, and every failure ends in
     * onCancel.
     */
    public static void resolveAsin(final String url, final ActionCallback callback) {
        String asin = extractAsin(url);
        if (!TextUtils.isEmpty(asin)) {
            if (null != callback) {
                callback.onConfirm(url, asin);
            }

            return;
        }

        // An earlier lookup still in flight is cancelled so that only the newest request remains
        // outstanding.
        if (null != pendingCall) {
            pendingCall.cancel();
            pendingCall = null;
        }

        pendingCall = HttpUtil.fetchUrl(url, new HttpCallback() {
            @Override
            public void onResponse(Response response, String html) {
                pendingCall = null;
                String asin = null;
                boolean ok = false;
                try {
                    // The id is only taken from pages containing that exact reviews heading; a
                    // page without it goes to onCancel even if it has an ASIN= pair.
                    if (html.indexOf("<h2>Customer reviews</h2>") != -1) {
                        Matcher matcher = ASIN_PATTERN.matcher(html);
                        if (matcher.find()) {
                            // The substring over group 1's bounds equals matcher.group(1); only
                            // the first ASIN= occurrence is used.
                            asin = html.substring(matcher.start(1), matcher.end(1));
                            ok = true;
                        }
                    }

                    if (ok) {
                        if (null != callback) {
                            callback.onConfirm(url, asin);
                        }
                    } else {
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                } catch (Throwable ex) {
                    if (null != callback) {
                        callback.onCancel();
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                pendingCall = null;
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * True only when getDomainIdFromUrl recognises the host suffix.
     */
    public static boolean isAmazonUrl(String url) {
        return getDomainIdFromUrl(url) > 0;
    }

    /**
     * Tries a custom-scheme URL first; if no activity handles it, startActivity throws
     * ActivityNotFoundException and the same product opens as an https page.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as the application context start the
     * activity.
     */
    public static void openInAmazonApp(Context context, int domainId, String productId) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("com.amazon.mobile.shopping.web://www.amazon.%s/gp/product/%s/", getDomainSuffix(domainId), productId)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Uri addr = Uri.parse(String.format("https://www.amazon.%s/gp/product/%s", getDomainSuffix(domainId), productId));
            context.startActivity(new Intent(Intent.ACTION_VIEW, addr).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The cases follow the Domain values; unknown ids, including 0 and -1, reach the default and
     * get "com", and UK uses the two-label "co.uk".
     */
    public static String getDomainSuffix(int domainId) {
        String suffix;
        switch (domainId) {
            case 2:
                suffix = "co.uk";
                break;

            case 3:
                suffix = "de";
                break;

            case 4:
                suffix = "fr";
                break;

            case 5:
                suffix = "jp";
                break;

            case 6:
                suffix = "ca";
                break;

            case 8:
                suffix = "it";
                break;

            case 9:
                suffix = "es";
                break;

            case 10:
                suffix = "in";
                break;

            default:
            case 1:
                suffix = "com";
                break;
        }

        return suffix;
    }

    /**
     * Ids 3, 4, 8 and 9 (DE, FR, IT, ES) share the euro sign; Canada's symbol ends with a space,
     * so prepending it gives "C$ 12"; unknown ids fall back to "$".
     */
    public static String getCurrencySymbol(int domainId) {
        String symbol;
        switch (domainId) {
            case 2:
                symbol = "£";
                break;

            case 3:
            case 4:
            case 9:
            case 8:
                symbol = "€";
                break;

            case 6:
                symbol = "C$ ";
                break;

            case 5:
                symbol = "¥";
                break;

            case 10:
                symbol = "₹";
                break;
            default:
            case 1:
                symbol = "$";
                break;
        }

        return symbol;
    }

    /**
     * Any positive id counts as valid, even one with no Domain constant; 0 (UNKNOWN) and -1 do
     * not.
     */
    public static boolean isValidDomainId(int domainId) {
        return domainId > 0;
    }

    /**
     * Each constant pairs its numeric id with a string and drawable resource; the ids run 0 to 10
     * with 7 absent.
     */
    public enum Domain {
        UNKNOWN(0, R.string.dm0000, R.drawable.ic_auth_outdated),

        US(1, R.string.dm0001, R.drawable.ic_auth_outdated),

        UK(2, R.string.dm0002, R.drawable.ic_img_usa),

        DE(3, R.string.dm0003, R.drawable.ic_img_script),

        FR(4, R.string.dm0004, R.drawable.ic_img_scan),

        JP(5, R.string.dm0005, R.drawable.ic_img_sheet),

        CA(6, R.string.dm0006, R.drawable.ic_img_pdf),

        IT(8, R.string.dm0008, R.drawable.ic_img_received),

        ES(9, R.string.dm0009, R.drawable.ic_img_research),

        IN(10, R.string.dm0010, R.drawable.ic_img_report);

        public int nameRes;
        public int iconRes;
        public int value;

        Domain(int value, int name, int icon) {
            this.value = value;
            this.nameRes = name;
            this.iconRes = icon;
        }

        /**
         * Linear scan over the constants; an unmatched value returns US rather than UNKNOWN, so
         * fromValue(-1) is US.
         */
        public static Domain fromValue(int value) {
            for (Domain domain : values()) {
                if (domain.value == value) {
                    return domain;
                }
            }

            return US;
        }
    }
}
