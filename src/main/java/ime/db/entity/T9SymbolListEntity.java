/*
 * Holds one T9 side-list symbol row. The constructor's arguments follow the column order that
 * T9SymbolListEntityDao creates, binds and reads.
 */
package ime.db.entity;

/** 九键左侧的快捷符号：显示的文字、上屏的内容、使用次数和类型（0 中文，1 英文九键，2 数字）。 */
public class T9SymbolListEntity {
  public Long   id;
  // 显示的文字
  public String show;
  // 上屏的内容
  public String code;
  // 更新时间
  public long   updateTime;
  // 使用次数
  public int    useNumber;
  // 类型
  public int    type;

  public T9SymbolListEntity(Long id, String show, String code, long updateTime, int useNumber, int type) {
    this.id = id;
    this.show = show;
    this.code = code;
    this.updateTime = updateTime;
    this.useNumber = useNumber;
    this.type = type;
  }
}
