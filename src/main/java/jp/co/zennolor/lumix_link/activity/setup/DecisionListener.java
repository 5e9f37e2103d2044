package jp.co.zennolor.lumix_link.activity.setup;

/**
 * 決定リスナ
 */
interface DecisionListener {
}
