/*
 * Carries the parameters of one resource request across Android components as a Parcelable: ids,
 * name, level, paging, provider, type, an extra string and two arbitrary payload objects.
 * writeToParcel and the private Parcel constructor must handle fields in the same order, and each
 * payload is preceded by an int marker that chooses how it is decoded. Changes are staged in an
 * Editor from edit() and applied to this instance by commit(). Equality and hashing look only at
 * id, name, type and level.
 */
package com.garrafen.support.jdplay.api.data.resource;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RequestParam implements Parcelable{

	//Request parma
	private String name;
	private String id;
	/**
	 * Neither musicSourceId nor version is written to the Parcel, so an instance rebuilt from one
	 * has both at 0.
	 */
	private int musicSourceId;
	private int level;
	private PageInfo pageInfo;
	private MusicSource musicSource;
	private int version;
	
	//扩展字段
	private int type;
	private String ext1;
	private final int TypeParcelable = 0x01;
	private final int TypeSerializeable = 0x02;
	/**
	 * parent and transportable cross a Parcel only if they implement Serializable or Parcelable;
	 * any other object is written as marker 0 and comes back null.
	 */
	private Object parent;
	private Object transportable;
	
	public void writeToParcel(Parcel dest, int flags) {

 		dest.writeString(id);
 		dest.writeString(name);
 		dest.writeInt(level); 		
 		// musicSource must be non-null before parcelling, since its id is read here. On the
 		// reading side valueOf(int) rebuilds it and maps an unknown id to XiaMi.
 		dest.writeInt(musicSource.getId());
 		dest.writeParcelable(pageInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
 		
 		dest.writeString(ext1);
 		dest.writeInt(type);
 		
 		// marker: 1 = Serializable, 2 = Parcelable (class name follows), 0 = none
 		if(parent instanceof Serializable){
 			// An object that implements both Serializable and Parcelable takes this branch first,
 			// so it travels as Serializable.
 			dest.writeInt(1);
 			dest.writeSerializable((Serializable) parent);
 			
 		}else if(parent instanceof Parcelable){	
 			dest.writeInt(2);
 			// The reader needs the class name to obtain a class loader that can instantiate the
 			// Parcelable.
 			dest.writeString(parent.getClass().getName());			
 			dest.writeParcelable((Parcelable)parent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
 			
 		}else{
 			dest.writeInt(0);
 		}	
 		if(transportable instanceof Serializable){
 			dest.writeInt(1);
 			dest.writeSerializable((Serializable) transportable);
 			
 		}else if(transportable instanceof Parcelable){	
 			dest.writeInt(2);
 			dest.writeString(transportable.getClass().getName());			
 			dest.writeParcelable((Parcelable)transportable, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
 			
 		}else{
 			dest.writeInt(0);
 		}		
	}
	 
	public static final Parcelable.Creator<RequestParam> CREATOR = new Parcelable.Creator<RequestParam>() {
		
        @Override  
        public RequestParam[] newArray(int size) {
            return new RequestParam[size];  
        }        
        @Override  
        public RequestParam createFromParcel(Parcel source) {  
            return new RequestParam(source);  
        }  
    };
    
	@Override
	public boolean equals(Object o) {
		// Non-RequestParam and null arguments are unequal. musicSource, pageInfo, ext1 and the
		// payloads are ignored, so two requests that differ only in page compare equal.
		if(!(o instanceof RequestParam)){     
			return false;   
		}   
        RequestParam other=(RequestParam)o;   
		return (this.id == null ? other.id == null : this.id.equals(other.id)) &&                      
	            (this.name == null ? other.name == null : this.name.equals(other.name)) &&        
	            this.type == other.type &&  
	            this.level == other.level;
    }
	
	@Override
	public int hashCode() {
		// Adds 37 times the hash of each non-null string, then type plus level, using the same
		// fields equals compares. Example: with null id and name, type 2 and level 3 give 5.
		int result=0;
		result+=(id==null?0:id.hashCode()*37);
		result+=(name==null?0:name.hashCode()*37);
	    result+=type+level;
	    return result;
	}
	
	private RequestParam(Editor editor){
		this.id = editor.id;
		this.name = editor.name;
		this.parent = editor.parent;
		this.level = editor.level;
		this.pageInfo = editor.pageInfo;
	}
	
	public RequestParam(){
		
	}
	
	private RequestParam(Parcel in){
		
		this.id = in.readString();
		this.name = in.readString();
		this.level = in.readInt();		
		this.musicSource = MusicSource.valueOf(in.readInt());	
		this.pageInfo = in.readParcelable(PageInfo.class.getClassLoader());	
		
		this.ext1 = in.readString();
		this.type = in.readInt();
		
		// Marker 1 reads a Serializable, 2 reads a class name and then the Parcelable, and any
		// other value leaves parent null.
		int sign = in.readInt();
		
		switch (sign) {
		case 1:
			parent =  in.readSerializable();
			break;

		case 2:
			// If the named class cannot be loaded, the stack trace is printed and parent stays
			// null.
			try {
				parent = in.readParcelable(Class.forName(in.readString()).getClassLoader());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}			
			break;
	
		default:
			break;
		}
		
		sign = in.readInt();
		
		switch (sign) {
		case 1:
			transportable =  in.readSerializable();
			break;

		case 2:
			try {
				transportable = in.readParcelable(Class.forName(in.readString()).getClassLoader());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}			
			break;
	
		default:
			break;
		}
				
	}

    /**
     * An inner class, so each Editor belongs to one RequestParam. Its fields shadow the outer ones
     * and hold the staged values.
     */
    public class Editor{	    	
    	private Editor(){    		
    		
    	}
    	
    	/**
    	 * Preloads name, id, parent, level, pageInfo, musicSource, type, transportable and ext1
    	 * from pr, so commit writes each of those back unchanged unless a put call replaced it.
    	 */
    	private Editor(RequestParam pr){
    		
    		this.name = pr.name;
    		this.id = pr.id;
    		this.parent = pr.parent;
    		this.level = pr.level;
    		this.pageInfo = pr.pageInfo;
    		this.musicSource= pr.musicSource;
    		this.type = pr.type;
    		this.transportable = pr.transportable;
    		this.pr = pr;
    		this.ext1 = pr.ext1;
    	}
    	
    	private RequestParam pr;   	
    	private String ext1;
    	private Object parent;
    	private Object transportable;
    	private int type;
    	private String name;
    	private String id;
    	private int musicSourceId;
    	private int level;
    	private PageInfo pageInfo;
    	private MusicSource musicSource;
    	
    	public Editor putParent(Object parent){
    		this.parent = parent;
    		return this;
    	}
    	
    	public Editor putTransportable(Object transportable){
    		this.transportable = transportable;
    		return this;
    	}
  	
    	public Editor putType(int  type){
    		this.type = type;
    		return this;
    	}
    	
    	public Editor putName(String name){
    		this.name = name;
    		return this;
    	}
    	
    	public Editor putId(String id){
    		this.id = id;
    		return this;
    	}
    	
    	public Editor putMusicSourceId(int musicSourceId){
    		this.musicSourceId = musicSourceId;
    		return this;
    	}
    	
    	public Editor putLevel(int level){
    		this.level = level;
    		return this;
    	}
    	
    	public Editor putMusicSource(MusicSource musicSource){
    		this.musicSource = musicSource;
    		return this;
    	}
    	
    	public Editor putPageInfo(PageInfo pageInfo){
    		this.pageInfo = pageInfo;
    		return this;
    	}
    	
    	public Editor putExt1(String ext1){
    		this.ext1 = ext1;
    		return this;
    	}
    	
    	/**
    	 * Assigns every staged field onto the RequestParam that created this Editor and returns
    	 * that same object; that object does not change before this call.
    	 */
    	public RequestParam commit() { 
    		
    		pr.name = this.name;
    		
    		pr.id = this.id;
    		 
    		pr.musicSourceId = this.musicSourceId;
    		
    		pr.level = this.level;
    		
    		pr.pageInfo = this.pageInfo;
    		
    		pr.musicSource = this.musicSource;
 	       
    		pr.type = this.type;
    		
    		pr.ext1 = this.ext1;
    		
    		pr.parent = this.parent;
    		
    		pr.transportable = this.transportable;
    		
	        return pr;  
	     	       
	    }	    	
    }

	@Override
	public int describeContents() {
		return 0;
	}
    
    /**
     * Each call returns a new Editor seeded from this instance's current values.
     */
    public Editor edit(){
    	
    	return new Editor(this);   	
    }
    
	public String getId() {
		return id;
	}
	
	public int getMusicSourceId() {
		return musicSourceId;
	}
	
	public int getLevel() {
		return level;
	}


	public String getName() {
		return name;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
	
	public int getType() {
		return type;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public MusicSource getMusicSource() {
		return musicSource;
	}

	public void setMusicSource(MusicSource musicSource) {
		this.musicSource = musicSource;
	}
	
	public String getExt1() {
		return ext1;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public Object getParent() {
		return parent;
	}
	
	public Object getTransportable() {
		return transportable;
	}


	

	public void setLevel(int level) {
		this.level = level;
	}

	

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}	
	
	public void setMusicSourceId(int musicSourceId) {
		this.musicSourceId = musicSourceId;
	}
	

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
}
