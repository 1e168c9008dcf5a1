/*
 * Shows an about page: a version line built from the app version name, and a fixed HTML company
 * description rendered into a text view.
 */
package com.ralsavio.platform.member.views.activities.member.more;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.Bind;

import com.ralsavio.platform.member.R;
import com.ralsavio.platform.member.views.activities.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    /**
     * Static HTML in three paragraphs, each starting with full-width spaces that act as a
     * first-line indent once rendered.
     */
    final String aboutUs = "<p>　　示例平台是一家拥有国企背景的金融资产联合交易服务平台，创立于2014年，注册资本金1亿元。示例平台携手国内知名金融资产交易所、银行、券商、金融机构、基金公司及大型融资性担保机构，将优质的资产证券化产品提供给平台交易，同时按照专业银行资产评估标准对产品评估，并且由专业的风控团队建立了一整套安全、可靠的风险保证体系。实现为广大投融资用户提供专业、安全、便捷的金融资产交易及相关服务。</p>"
    + " <p>　　示例平台依托不同行业内的实体企业，根据各行业特有的应用场景，打造独创的互联网金融产品；从而积累大量化、多样化的大数据，构建精准、个性化的大数据模型，通过多维度交叉分析透视行业特征，将『互联网金融云服务』融合在企业业务体系的相应环节，提供快速的产融结合解决方案，以助力企业的运营与决策、产品创新和市场拓展。"
    + " 未来，示例平台将着力打造互联网金融行业的三驾马车——云计算、移动互联网和大数据，布局互联网金融+全产业链的远景规划，整合、完善、开放数据资源，助推社会信用体系建设，践行示例平台的社会价值。</p>"
    + " <p>　　示例平台始终秉持“开放、包容、合作、共赢”的理念，为广大投融资用户提供专业、安全、便捷的金融资产交易相关服务，创造共赢价值，践行普惠金融。</p>";

    @Bind(R.id.app_version_name)
    TextView versionName;

    @Bind(R.id.company_desc)
    TextView desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bound text views are read right after this, so they must be assigned by then or
        // setText throws a NullPointerException.
        setContentView(R.layout.activity_member_more_feedback);
        versionName.setText("示例平台 V"+ getAppVersionName());
        // fromHtml turns the p tags into separate paragraphs instead of showing the markup as
        // text.
        desc.setText(Html.fromHtml(aboutUs));
    }
}
