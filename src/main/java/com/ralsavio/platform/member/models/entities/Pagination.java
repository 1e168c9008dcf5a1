package com.ralsavio.platform.member.models.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list. Pages count from 1; a currentPage of 0 means nothing is loaded, so the next
 * page is 1 again.
 */
public class Pagination<T> {
    private int currentPage; //当前页
    private int pageSize; //每页条数
    private int totalPage; //总页数
    private int totalSize; //总条数
    private List<T> data = new ArrayList<>();

    public boolean hasNext() {
        return currentPage < totalPage;
    }

    public int getNext() {
        return currentPage + 1;
    }

    /**
     * Takes the paging and the rows of the page just received, so data holds that page only: the
     * list fragments hand it to their adapter, which keeps the rows loaded so far.
     */
    public void update(Pagination<T> page) {
        currentPage = page.currentPage;
        pageSize = page.pageSize;
        totalPage = page.totalPage;
        totalSize = page.totalSize;
        data = new ArrayList<>();
        if (page.data != null) {
            data.addAll(page.data);
        }
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
