package dordelin.alldict.com.base.adapter;

import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.w;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that returns fragments and titles in the order they were added.
 */
public class TabPagerAdapter extends w {
    private final List<m> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(r fm) {
        super(fm);
    }

    /**
     * Fragments and titles are appended together, so index i of one always matches index i of the
     * other.
     */
    public void addFragment(m fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public m a(int i) {
        return fragments.get(i);
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public CharSequence b(int position) {
        return titles.get(position);
    }
}
