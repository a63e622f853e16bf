package entity;

/** One row of the push SDK's data dictionary. */
public class DictionaryItem {
    private int dictId;
    private String dictName;
    private String dictExtend;
    private String dictScope;
    private String dictType;
    private String dictValue;
    private String dictText;
    private String dictRemark;
    private int dictSort;

    public int getDictId() {
        return dictId;
    }

    public void setDictId(int dictId) {
        this.dictId = dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public String getDictExtend() {
        return dictExtend;
    }

    public void setDictExtend(String dictExtend) {
        this.dictExtend = dictExtend;
    }

    public String getDictScope() {
        return dictScope;
    }

    public void setDictScope(String dictScope) {
        this.dictScope = dictScope;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getDictText() {
        return dictText;
    }

    public void setDictText(String dictText) {
        this.dictText = dictText;
    }

    public String getDictRemark() {
        return dictRemark;
    }

    public void setDictRemark(String dictRemark) {
        this.dictRemark = dictRemark;
    }

    public int getDictSort() {
        return dictSort;
    }

    public void setDictSort(int dictSort) {
        this.dictSort = dictSort;
    }
}
