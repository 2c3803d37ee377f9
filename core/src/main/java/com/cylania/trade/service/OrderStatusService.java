// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.trade.model.Security;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Order statuses: live ones, a date range, or page by page.
 */
public interface OrderStatusService {
    /**
     * Gives one account's statuses between the two dates directly as OrderStatuses, with no
     * wrapping request state.
     */
    OrderStatuses getOrderStatuses(Account account, Date startDate, Date endDate);

    /**
     * The same query with an added underlying Security argument.
     */
    OrderStatuses getOrderStatuses(Account account, Date startDate, Date endDate, Security underlying);

    /**
     * For several accounts the result is wrapped in a request state whose value maps each Account
     * to its own OrderStatuses, so callers read it once the state completes.
     */
    WrappedRequestState<Map<Account, OrderStatuses>> getOrderStatuses(Collection<Account> accounts,
                                                                      Date startDate, Date endDate);

    WrappedRequestState<Map<Account, OrderStatuses>> getOrderStatuses(Collection<Account> accounts,
                                                                      Date startDate, Date endDate,
                                                                      Security underlying);

    /**
     * Takes no dates: it asks for the account's live statuses, not a range.
     */
    OrderStatuses getLiveOrderStatuses(Account account);

    /**
     * The several-account form returns a bare RequestState with no value, so this call reports
     * only completion or failure, not the statuses.
     */
    RequestState getLiveOrderStatuses(Collection<Account> accounts);

    /**
     * Starts paging: perPage sets the page size, and the response it returns is what
     * getOrderStatusesNextPage takes next.
     */
    PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Account account, Date startDate,
                                                             Date endDate);

    PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Account account, Date startDate,
                                                             Date endDate, Security underlying);

    PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts,
                                                             Date startDate, Date endDate);

    PaginatedResponse<OrderStatus> getOrderStatusesFirstPage(int perPage, Collection<Account> accounts,
                                                             Date startDate, Date endDate,
                                                             Security underlying);

    /**
     * Takes the previous response instead of a page number, so pages are walked forward one by one
     * from the first page, each call needing the response the call before it returned.
     */
    PaginatedResponse<OrderStatus> getOrderStatusesNextPage(PaginatedResponse<OrderStatus> lastResponse);
}
