/*
 * Holds paging state (page index, page size and an availability flag) that travels between Android
 * components as a Parcelable. Changes go through edit(): the Editor copies the current values and
 * collects changes, and commit() writes all three back onto the same PageInfo.
 */
package com.garrafen.support.jdplay.api.data.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable{

	/**
	 * A new instance starts at page 1 with 30 items per page and the flag off.
	 */
	private int pageIndex = 1;
	private int pageSize = 30;
	private boolean availablePage = false;

	public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
		
        @Override  
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];  
        }        
        @Override  
        public PageInfo createFromParcel(Parcel source) {  
            return new PageInfo(source);  
        }  
    };
    public class Editor{	    	
    	private PageInfo pageInfo;   	
    	private boolean availablePage = false;   	
    	private int pageIndex = 1;   	  	
    	private int pageSize = 30;   
    	
    	/**
    	 * Private, so edit() is the only way to obtain an Editor. It snapshots all three fields,
    	 * so commit writes back the original value of any field that was never put.
    	 */
    	private Editor(PageInfo pageInfo){
    		
    		this.pageIndex = pageInfo.pageIndex;
    		this.pageSize = pageInfo.pageSize;
    		this.availablePage = pageInfo.availablePage;
    		this.pageInfo = pageInfo;
    	}
    	
    	
    	public Editor putAvailablePage(boolean availablePage){
    		this.availablePage = availablePage;
    		return this;
    	}
    	
    	public Editor putPageIndex(int pageIndex){
    		this.pageIndex = pageIndex;
    		return this;
    	}
    	public Editor putPageSize(int pageSize){
    		this.pageSize = pageSize;
    		return this;
    	}
    	
    	/**
    	 * Mutates the PageInfo that created this Editor and returns that same object; put calls
    	 * stay invisible to its getters until this runs.
    	 */
    	public PageInfo commit() { 
    		pageInfo.pageIndex = this.pageIndex;
    		pageInfo.pageSize = this.pageSize;   
    		pageInfo.availablePage = this.availablePage; 	        
    		return pageInfo;  	     	       		
    	}	    	
    }
    
    @Override  
    public int describeContents() {  
        return 0;  
    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		 // The write order must match the private Parcel constructor. The boolean is written as 1
		 // or 0 and reads back true only for 1.
		 dest.writeInt(pageIndex);
	     dest.writeInt(pageSize);
	     dest.writeInt(availablePage?1:0);
	}
	
	private PageInfo(Parcel in){
		this.pageIndex = in.readInt();
		this.pageSize = in.readInt();
		this.availablePage = in.readInt() == 1;
	}
	
	public PageInfo(){
		
	}
	
	public boolean isAvailablePage() {
		return availablePage;
	}	
	
	public Editor edit(){
		return new Editor(this);
	}


	public int getPageIndex() {
		return pageIndex;
	}
	
	public int getPageSize() {
		return pageSize;
	}
}
