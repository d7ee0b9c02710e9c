package com.brinedor.fotoime.sound;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.brinedor.fotoime.sound.item.SoundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups SoundItems for display; getChildItemList() exposes the same list instance, not a copy.
 */
public class SoundGroup implements ParentListItem {
    
    private String name;
    
    private ArrayList<SoundItem> items = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SoundItem> getItems() {
        return items;
    }

    /**
     * Replaces the list reference; later changes to the passed list are visible through getItems
     * and getChildItemList().
     */
    public void setItems(ArrayList<SoundItem> items) {
        this.items = items;
    }
    
    // 分组接口实现：返回子项列表
    @Override
    public List<?> getChildItemList() {
        return items;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }
}
