/*
 * Holds a server response with a list of Barrages, each made of text content and a list of users,
 * plus a list of strings. The getters never return null: a missing list comes back as a new empty
 * list and missing content as an empty string.
 */
package com.yy.leopard.business.cose.response;

import com.yy.leopard.business.user.bean.SimpleUserInfo;
import com.yy.leopard.http.model.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CoseInterceptResponse extends BaseResponse {

    private List<Barrages> barrages;
    private List<String> fiveMinuteWindowPosition;


    public List<Barrages> getBarrages() {
        if(barrages==null){
            // The empty list is created fresh on each call and not stored, so adding to it leaves
            // the response unchanged; use setBarrages to store a list.
            return  new ArrayList<>();
        }
        return barrages;
    }

    public void setBarrages(List<Barrages> barrages) {
        this.barrages = barrages;
    }

    public List<String> getFiveMinuteWindowPosition() {
        if(fiveMinuteWindowPosition==null){
            return new ArrayList<>();
        }
        return fiveMinuteWindowPosition;
    }

    public void setFiveMinuteWindowPosition(List<String> fiveMinuteWindowPosition) {
        this.fiveMinuteWindowPosition = fiveMinuteWindowPosition;
    }

    /**
     * Barrages is a non-static inner class, so every instance is tied to an enclosing
     * CoseInterceptResponse.
     */
    public class Barrages implements Serializable{


        private String content;
        private List<SimpleUserInfo> users;

        public String getContent() {
            return content==null?"":content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<SimpleUserInfo> getUsers() {
            if(users==null){
                return new ArrayList<>();
            }
            return users;
        }

        public void setUsers(List<SimpleUserInfo> users) {
            this.users = users;
        }



    }
}
