package com.tormevex.ebase.data;

import java.io.Serializable;
import java.util.List;

/** An album entry of the discovery and index menus, with its articles. */
public class TataActicleMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String code;
    private String imgUrl;
    private List<TataActicle> acticles;
}
