// Stand-in for the indexablerecyclerview library's entity contract: an item gives the text it is
// indexed by and receives that text's pinyin once IndexableLayout has worked it out.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldPinyinIndexBy(String pinyin);
}
