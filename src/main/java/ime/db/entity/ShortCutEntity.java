/*
 * Holds one phrase row: its key, text, group key, update time and sort number, in the order
 * ShortCutEntityDao binds them. The transient checked flag is never bound, so it lives only in
 * memory.
 */
package ime.db.entity;

/** 快捷短语：一条短语，属于一个分组（contentTypeId），按 sort 排序。 */
public class ShortCutEntity {
  public Long   id;
  // 短语内容
  public String content;
  // 所属分组 ShortCutContentType.id
  public Long   contentTypeId;
  // 更新时间
  public long   updateTime;
  // 排序标识
  public int    sort;
  // 列表里的勾选状态，不入库
  public transient boolean checked;

  public ShortCutEntity(Long id, String content, Long contentTypeId, long updateTime, int sort) {
    this.id = id;
    this.content = content;
    this.contentTypeId = contentTypeId;
    this.updateTime = updateTime;
    this.sort = sort;
  }
}
