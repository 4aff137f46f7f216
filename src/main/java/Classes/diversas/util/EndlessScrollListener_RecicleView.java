package Classes.diversas.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//Chama onLoadMore quando a lista chega perto do seu ultimo item (o fim do adapter, em cima nas
//listas invertidas). Quem implementa evita pedidos repetidos (buscando) e para ao fim dos dados (carrega).
public abstract class EndlessScrollListener_RecicleView extends RecyclerView.OnScrollListener {

    // Quantos itens antes do ultimo ja pedem a proxima pagina.
    private static final int LIMITE_VISIVEL = 5;

    private int paginaAtual = 0;
    private int totalAnterior = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // O LayoutManager e lido a cada vez: algumas telas trocam de GridLayoutManager depois.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int totalItens = layoutManager.getItemCount();
        int ultimoVisivel = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        if (totalItens < totalAnterior) {
            // A lista foi limpa: recomeca a contagem de paginas.
            paginaAtual = 0;
        } else if (totalItens > totalAnterior) {
            paginaAtual++;
        }
        totalAnterior = totalItens;

        if (totalItens > 0 && ultimoVisivel + LIMITE_VISIVEL >= totalItens) {
            onLoadMore(paginaAtual + 1, totalItens);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
