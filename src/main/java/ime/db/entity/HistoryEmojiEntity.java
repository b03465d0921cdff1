package ime.db.entity;

/** 表情历史：type 0 为 emoji，1 为颜文字；同样的表情只存一条。 */
public class HistoryEmojiEntity {
  public Long   id;
  // 表情
  public String emoji;
  // 类型
  public int    type;
  // 使用时间
  public long   time;
}
