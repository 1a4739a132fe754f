package com.ralvanix.search.po;

/**
 * One search engine as the engine setting stores it through Gson: the field names are the stored
 * names.
 */
public class EngineItemPO {
    private String id;
    private String name;
    private boolean isopen;
    private int showorder;
    private double score;
    private int ratenum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    public double getScore() {
        return score;
    }

    public int getRatenum() {
        return ratenum;
    }
}
