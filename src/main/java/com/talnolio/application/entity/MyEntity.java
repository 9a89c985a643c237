package com.talnolio.application.entity;

import com.orm.SugarRecord;

public class MyEntity extends SugarRecord {

    public MyEntity() {}

    /**
     * Only name is stored, while v, v2 and v3 keep 0.
     */
    public MyEntity(String name, int value) {
        this.name = name;
    }

    String name;
    // field names are used as database column names
    int v;
    int v2;
    int v3;

}
