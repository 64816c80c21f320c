/*
 * Mutable holder for one quote's text and author name; both fields start null and change only
 * through the setters, without validation.
 */
package com.briridex.core.data;

public class QuoteInfo {
    private String quoteText;
    private String autorsName;

    public String getQuoteText() {
        return quoteText;
    }

    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    public String getAutorsName() {
        return autorsName;
    }

    public void setAutorsName(String autorsName) {
        this.autorsName = autorsName;
    }
}
