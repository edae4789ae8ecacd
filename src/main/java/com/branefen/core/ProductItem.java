/*
 * Wraps a ProductDetails and forwards most getters to it, adding helpers for showing prices.
 * getFormattedPrice splits the price over the period parsed from the period code and puts a
 * currency label from getPriceLabel in front. getPeriodUnit and getPeriodText turn the same code
 * into a suffix or a label. Equality and hash code both come from the wrapped details.
 */
package com.branefen.core;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductItem {

  private final ProductDetails product;

  public ProductItem(ProductDetails details) {
    product = details;
  }

  public ProductDetails getProduct() {
    return product;
  }

  public String getProductId() {
    return product.getProductId();
  }

  public String getTitle() {
    return product.getTitle();
  }

  public String getPriceString() {
    return product.getPriceString();
  }

  public long getPriceMicros() {
    return product.getPriceMicros();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ProductItem that = (ProductItem) o;

    // Equality uses the wrapped details, matching hashCode, so equal items hash alike.
    return this.product.equals(that.product);
  }

  public String getCurrencyCode() {
    return product.getCurrencyCode();
  }

  public String getDescription() {
    return product.getDescription();
  }

  public String getPeriod() {
    return product.getPeriod();
  }

  @Override
  public int hashCode() {
    return product.hashCode();
  }

  public String getPeriodCode() {
    return product.getPeriodCode();
  }

  public String getIntroPrice() {
    return product.getIntroPrice();
  }

  public String getIntroPeriod() {
    return product.getIntroPeriod();
  }

  public String getIntroCycles() {
    return product.getIntroCycles();
  }

  public String getSubscriptionType() {
    return product.getSubscriptionType();
  }

  public String getOfferToken() {
    return product.getOfferToken();
  }

  public boolean isTrial() {
    return product.isTrial();
  }

  /**
   * Prefers the CurrencySymbols symbol. Otherwise it takes non-digits followed by non-word
   * characters from the price string, so "US$ 4.99" gives "US$ " but "$4.99" gives "", because the
   * match needs at least two characters.
   */
  public String getPriceLabel() {
    String symbol = getCurrencySymbol();
    if (!TextUtils.isEmpty(symbol)) return symbol;
    final Pattern priceLabelRegex = Pattern.compile("([^0-9]+)(\\W+)");
    Matcher matcher = priceLabelRegex.matcher(getPriceString());
    return matcher.find() ? matcher.group() : "";
  }

  public String getCurrencySymbol() {
    String symbol = CurrencySymbols.getSymbol(getCurrencyCode());
    return symbol == null ? "" : symbol;
  }

  /**
   * Any failure returns just the label. A '0' count divides by zero, so "P0M" shows only the
   * currency label.
   */
  public String getFormattedPrice() {
    try {
      int month = 1;
      String subType = getPeriodCode();
      try {
        // Codes are read as "P", a count digit, then a unit. "P1Y" divides by 12 and "P1W" by 7
        // days. A null code, a short code, or a code like "P12M" whose index 2 is not Y, W or M
        // keeps the divisor at 1.
        char firstChar = subType.charAt(2);
        char secondChar = subType.charAt(1);

        // Spread the price over the period: per day for weekly codes, per month otherwise
        switch (firstChar) {
          case 'Y':
            month = (secondChar - '0') * 12;
            break;
          case 'W':
            month = (secondChar - '0') * 7;
            break;
          case 'M':
            month = (secondChar - '0');
            break;
        }
      } catch (Exception ignore) { }
      // Long division, then 0.004999 is taken off before rounding. For example, P1Y at 59,990,000
      // micros gives 4,999,166 - 4,999 = 4,994,167, which prints as "4.99" with the locale's
      // decimal mark.
      String price = String.format(Locale.getDefault(), "%.2f", (getPriceMicros() / month - 4999) / 1000000f);
      return getPriceLabel() + price;
    } catch (Exception ignore) { }
    return getPriceLabel();
  }

  public String getFullPrice() {
    return getFormattedPrice() + getPeriodUnit();
  }

  /**
   * A null or empty code gives "". Otherwise a week code gives "/day" and everything else gives
   * "/mo", including years, which matches the divisor in getFormattedPrice. A code shorter than
   * three characters throws.
   */
  public String getPeriodUnit() {
    String p = getPeriodCode();
    if (TextUtils.isEmpty(p)) return "";
    else {
      return p.charAt(2) == 'W' ? "/day" : "/mo";
    }
  }

  public String getPeriodText() {
    // Only five exact codes get a label, and "P1Y" reads as "12 Month". A null code throws from
    // the string switch.
    switch (getPeriodCode()) {
      case "P1W": return "1 Week";
      case "P1M": return "1 Month";
      case "P3M": return "3 Month";
      case "P6M": return "6 Month";
      case "P1Y": return "12 Month";
      default: return "";
    }
  }

}
