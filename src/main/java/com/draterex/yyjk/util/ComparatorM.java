/*
 * Orders medicine records by pid, then by id, both compared as strings, so pid 10 sorts before pid
 * 9.
 */
package com.draterex.yyjk.util;

import com.draterex.yyjk.beans.MedicineRecordBean;

import java.util.Comparator;

public class ComparatorM implements Comparator<MedicineRecordBean> {

    @Override
    public int compare(MedicineRecordBean lhs, MedicineRecordBean rhs) {
        int a = (lhs.getPid() + "").compareTo((rhs.getPid() + ""));
        if(a==0){
            a =(lhs.getId() + "").compareTo((rhs.getId() + ""));
        }
        return a;
    }
}
