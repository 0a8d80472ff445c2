/*
 * Operations the presenter uses to fetch pay information and start a payment.
 */
package com.dd369.doying.ceiba.model;

import android.content.SharedPreferences;

public interface ICeibaModel {
    void getPayIdForModel(String url);
    void payForWechat(SharedPreferences sharedPreferences);
    void payForAli(SharedPreferences sharedPreferences);
    void payForUnion(SharedPreferences sharedPreferences);
}
