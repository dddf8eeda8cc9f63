/*
 * Plain data holder for one book's details, all kept as strings: photo, name, type, sections,
 * author, play, announcer and description. One constructor fills every field in that order, and
 * the no-argument constructor leaves them all null until the setters are called. No field is
 * checked or converted. Each getter returns exactly what was last stored, and that may be null.
 */
package com.sylarex.newthinker.been;

public class LrtsBookInfor {
    private String bookPhoto;
    private String bookName;
    private String bookType;
    private String bookSections;
    private String bookAuthor;
    private String bookPlay;
    private String bookAnnouncer;
    private String bookDesription;

    /**
     * The argument order matches the field order, so a swapped pair of strings would go unnoticed;
     * every parameter has the same String type.
     */
    public LrtsBookInfor(String bookPhoto, String bookName, String bookType, String bookSections, String bookAuthor, String bookPlay, String bookAnnouncer, String bookDesription) {
        this.bookPhoto = bookPhoto;
        this.bookName = bookName;
        this.bookType = bookType;
        this.bookSections = bookSections;
        this.bookAuthor = bookAuthor;
        this.bookPlay = bookPlay;
        this.bookAnnouncer = bookAnnouncer;
        this.bookDesription = bookDesription;
    }

    public LrtsBookInfor() {

    }

    public String getBookAnnouncer() {
        return bookAnnouncer;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookDesription() {
        return bookDesription;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookPhoto() {
        return bookPhoto;
    }

    public String getBookPlay() {
        return bookPlay;
    }

    public String getBookSections() {
        return bookSections;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookAnnouncer(String bookAnnouncer) {
        this.bookAnnouncer = bookAnnouncer;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public void setBookDesription(String bookDesription) {
        this.bookDesription = bookDesription;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookPhoto(String bookPhoto) {
        this.bookPhoto = bookPhoto;
    }

    public void setBookPlay(String bookPlay) {
        this.bookPlay = bookPlay;
    }

    public void setBookSections(String bookSections) {
        this.bookSections = bookSections;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
}
