/*
 * Holds one phrase group: its key and its name.
 */
package ime.db.entity;

/** 快捷短语分组。 */
public class ShortCutContentType {
  public Long   id;
  // 分组名称
  public String name;

  public ShortCutContentType(Long id, String name) {
    this.id = id;
    this.name = name;
  }
}
