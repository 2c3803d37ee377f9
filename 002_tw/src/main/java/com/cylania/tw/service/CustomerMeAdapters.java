package com.cylania.tw.service;

import com.cylania.trade.model.Account;
import com.cylania.tw.dao.TwDaoAdapter;

import java.util.Map;

/**
 * Adapters for data read under the signed-in customer, whose id in paths is "me".
 */
public enum CustomerMeAdapters {
    $;

    public static final TwDaoAdapter<Map<String, Account>> ACCOUNT_MAP = accounts -> "me";
}
