package com.quararex.woa;

import java.util.List;
import java.util.Set;

public class CollectionJoiner {
    public static String join(List list,String link){
        StringBuffer buffer = new StringBuffer("");
        if(list==null){
            return buffer.toString();
        }
        int i=0;
        
        // A null element throws on toString; blank elements are skipped without adding a
        // separator.
        for(Object item : list){
            if(item.toString()==null || item.toString().trim().isEmpty()){
                continue;
            }
            
            // The counter counts appended items, not positions, so skipped blanks never produce
            // doubled or leading separators.
            if(i>0){
                buffer.append(link);
            }
            
            buffer.append(item.toString());
            i++;
        }
        return buffer.toString();
    }
    
    /**
     * Same rules as the List version; output order follows the set's iteration order.
     */
    public static String join(Set set,String link){
        StringBuffer buffer = new StringBuffer("");
        if(set==null){
            return buffer.toString();
        }
        int i=0;
        
        for(Object item : set){
            if(item.toString()==null || item.toString().trim().isEmpty()){
                continue;
            }
            
            if(i>0){
                buffer.append(link);
            }
            
            buffer.append(item.toString());
            i++;
        }
        return buffer.toString();
    }
}
