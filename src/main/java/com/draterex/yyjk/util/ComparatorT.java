/*
 * Orders remind details by num, then by id, compared as strings rather than numbers, so num 12
 * sorts before num 3.
 */
package com.draterex.yyjk.util;

import com.draterex.yyjk.beans.MedicineRemindDetailBean;

import java.util.Comparator;

public class ComparatorT implements Comparator<MedicineRemindDetailBean> {

    @Override
    public int compare(MedicineRemindDetailBean o1, MedicineRemindDetailBean o2) {
        int a = (o1.getNum() + "").compareTo((o2.getNum() + ""));
        if(a==0){
            a =(o1.getId() + "").compareTo((o2.getId() + ""));
        }
        return a;
    }

}
