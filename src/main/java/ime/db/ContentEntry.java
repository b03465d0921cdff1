/*
 * Plain mutable record of one stored content item: id, text, update time, type, use count and sort
 * number. The full constructor sets every field in parameter order.
 */
package ime.db;

public class ContentEntry {
  /**
   * This is a boxed Long, so unlike the other fields it can be null.
   */
  public Long   entityId;
  // 内容（字符串）
  public String content;
  // 更新时间
  public long   updateTime;
  // 类型
  public int    type;
  // 使用次数
  public int    useNumber;
  // 排序标识
  public int    sortNum;

  public ContentEntry() {
  }

  public ContentEntry(Long entityId,
                      String content,
                      long updateTime,
                      int type,
                      int useNumber,
                      int sortNum) {
    this.entityId = entityId;
    this.content = content;
    this.updateTime = updateTime;
    this.type = type;
    this.useNumber = useNumber;
    this.sortNum = sortNum;
  }

}
