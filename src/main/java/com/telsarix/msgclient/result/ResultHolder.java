package com.telsarix.msgclient.result;

import java.util.List;

public class ResultHolder {

    private String label = null;
    private List<String> items = null;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void addAllUnique(List<String> itemList) {
        if (null == items) {
            setItems(itemList);
        } else {
            for (String item : itemList) {
                if (!items.contains(item)) {
                    items.add(item);
                }
            }
        }
    }

}
