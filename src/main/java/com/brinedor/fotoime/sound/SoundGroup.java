package com.brinedor.fotoime.sound;

import com.a.a.b.a_2;
import com.brinedor.fotoime.sound.item.SoundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups SoundItems for display; a() exposes the same list instance, not a copy.
 */
public class SoundGroup implements a_2 {
    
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
     * and a().
     */
    public void setItems(ArrayList<SoundItem> items) {
        this.items = items;
    }
    
    // 分组接口实现：返回子项列表
    @Override
    public List<?> a() {
        return items;
    }

    @Override
    public boolean b() {
        return false;
    }
}
