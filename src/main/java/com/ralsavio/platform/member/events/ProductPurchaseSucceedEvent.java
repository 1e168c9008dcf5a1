/*
 * Has no fields or methods; its type alone is the whole message.
 */
package com.ralsavio.platform.member.events;

public class ProductPurchaseSucceedEvent {
}
