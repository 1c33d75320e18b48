package unnamed;

/**
 * 各请求管理类的父类
 */
public class BaseManager {
}
