/*
 * Base adapter that keeps its items in an ArrayList and leaves only getView to subclasses. addList
 * appends and setList replaces, and both call notifyDataSetChanged afterwards. getCount and
 * getItem treat a null list as empty. The AdapterView reference is only stored and returned.
 */
package com.renmevo.yyhl.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter
{
	protected ArrayList<T> arrayList;
	protected Activity context;
	protected AdapterView adapterView;

    public ArrayListAdapter(Activity context)
    {
    	this.context = context;
    	arrayList = new ArrayList<T>();
    }

    public void addList(ArrayList<T> arrayListItems)
    {
    	// The list can be null after setList(null), so appending recreates it first.
    	if (this.arrayList == null) {
    		this.arrayList = new ArrayList<T>();
        }
    	
        // Items are appended in order and duplicates are kept; a null argument throws
        // NullPointerException here.
        for (T item : arrayListItems)
        {
        	this.arrayList.add(item);
        }
        notifyDataSetChanged();
    }

    public void addList(T[] arrayListItems)
    {
    	if (this.arrayList == null) {
    		this.arrayList = new ArrayList<T>();
        }
    	
        for (T item : arrayListItems)
        {
        	this.arrayList.add(item);
        }
        notifyDataSetChanged();
    }

    public AdapterView getAdapterView()
    {
    	return adapterView;
    }

    public int getCount() {
        return  arrayList != null ? arrayList.size() : 0;
    }

    public Object getItem(int i)
    {
    	// An index outside the list throws IndexOutOfBoundsException from ArrayList.get.
    	return arrayList == null ? null : arrayList.get(i);
    }

    public long getItemId(int i)
    {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    public ArrayList<T> getList()
    {
        return arrayList;
    }

    public abstract View getView(int i, View view, ViewGroup viewgroup);

    public void setAdapterView(AdapterView adapterView)
    {
    	this.adapterView = adapterView;
    }

    public void setList(ArrayList<T> arrayListItems)
    {
    	// The caller's list object itself becomes the backing list, so later changes the caller
    	// makes to it show up here.
    	this.arrayList = arrayListItems;
        notifyDataSetChanged();
    }

    public void setList(T[] arrayListItems)
    {
        // The array form copies the elements into a new list of the array's length and then
        // delegates to the list form.
        ArrayList<T> arrayList = new ArrayList<T>(arrayListItems.length);
        for (T item : arrayListItems)
        {
        	arrayList.add(item);
        }
        
        this.setList(arrayList);
    }
}
