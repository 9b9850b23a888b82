/*
 * Data holder for a list of portfolio entries, each exposing only a message and a URL through
 * getters.
 */
package com.hp.data;

import java.util.List;

public class PortfolioResponse {
    List<NewPortfoliyo> data;
    public List<NewPortfoliyo> getData() {
        return data;
    }

    public class NewPortfoliyo {
        String msg;
        String url;
        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }
    }

}
