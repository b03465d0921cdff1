/*
 * Holds one clipboard record: its key, the copied text and when it was last updated.
 */
package ime.db.entity;

/** 剪贴板记录，同样的内容只存一条。 */
public class ClipBrdEntity {
  public Long   id;
  // 复制的内容
  public String content;
  // 更新时间
  public long   updateTime;

  public ClipBrdEntity(Long id, String content, long updateTime) {
    this.id = id;
    this.content = content;
    this.updateTime = updateTime;
  }
}
