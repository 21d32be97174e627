package com.tormevex.ebase.data;

import java.io.Serializable;

/** A level (type) of albums: its code lists the albums of that type. */
public class TataMenuType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
}
